/*
 * Maps a reflective Type to a value of type T.
 */
package app.launcher;

import java.lang.reflect.Type;

public interface TypeResolver<T> {
    T fromType(Type type);
}

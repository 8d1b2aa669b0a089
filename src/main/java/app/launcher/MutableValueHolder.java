/*
 * Declares a generic holder whose value can be read and replaced.
 */
package app.launcher;

import kotlin.jvm.internal.markers.KMappedMarker;

public interface MutableValueHolder<T> extends KMappedMarker {
    void setValue(T value);

    T getValue();
}

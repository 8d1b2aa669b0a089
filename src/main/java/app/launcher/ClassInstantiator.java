/*
 * Abstract factory for instances of a given class, which may fail with reflection exceptions, plus
 * a static guard that rejects interfaces and abstract classes.
 */
package app.launcher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

public abstract class ClassInstantiator {
    public abstract <T> T newInstance(Class<T> cls) throws IllegalAccessException, InvocationTargetException;

    public static void checkInstantiable(Class<?> cls) {
        int modifiers = cls.getModifiers();
        // Interfaces also carry the abstract modifier, so the interface test must come first for
        // them to get their own message.
        if (Modifier.isInterface(modifiers)) {
            throw new UnsupportedOperationException("Interface can't be instantiated! Interface name: " + cls.getName());
        } else if (Modifier.isAbstract(modifiers)) {
            throw new UnsupportedOperationException("Abstract class can't be instantiated! Class name: " + cls.getName());
        }
    }
}

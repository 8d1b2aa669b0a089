package app.launcher;

/**
 * Read-write version of ValueHolder.
 */
public interface MutableValueHolder<T> extends ValueHolder<T>, MutableMarker {
    void setValue(T value);

    T getValue();
}

package app.launcher;

import java.io.Serializable;

// Mutable holder for a single value
public final class ValueHolder<T> implements Serializable {
    /**
     * Public and freely reassigned; toString prints "null" while unset.
     */
    public T value;

    public ValueHolder(T value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}

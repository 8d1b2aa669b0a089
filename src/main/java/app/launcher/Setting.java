package app.launcher;

/**
 * A stored setting whose value is of type T.
 */
public interface Setting<T> {
}

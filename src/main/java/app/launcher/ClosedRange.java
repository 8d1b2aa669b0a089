package app.launcher;

/**
 * A closed range of values with a start value and an inclusive end value.
 */
public interface ClosedRange<T extends Comparable<? super T>> {
    /**
     * The minimum value in the range.
     */
    public abstract T getStart();

    /**
     * The maximum value in the range (inclusive).
     */
    public abstract T getEndInclusive();
}

package app.launcher;

/**
 * Stand-in for okhttp's Headers, whose constructor from a names-and-values array is private in the
 * library: a header block as HeaderReader builds it, names at even and values at odd indexes.
 */
public final class Headers {
    public final String[] namesAndValues;

    public Headers(String[] namesAndValues) {
        this.namesAndValues = namesAndValues;
    }
}

package app.launcher;

/** Starts a StringBuilder with the given text. */
public final class StringBuilderFactory {
    public static StringBuilder create(String start) {
        // A null start throws, because StringBuilder(String) does not accept null.
        return new StringBuilder(start);
    }
}

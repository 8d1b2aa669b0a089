package app.launcher;

public final class StringCache {
    /**
     * A new builder that already holds c.
     */
    public static StringBuilder get(char c) {
        // Each call gives a new builder, so appending to it changes no other caller's text.
        return new StringBuilder().append(c);
    }
}

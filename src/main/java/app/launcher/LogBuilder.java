package app.launcher;

/** Starts the text of a toString() result. */
public final class LogBuilder {
    public static StringBuilder start(String prefix) {
        return new StringBuilder(prefix);
    }
}

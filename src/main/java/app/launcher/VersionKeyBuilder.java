package app.launcher;

public final class VersionKeyBuilder {
    /** Appends the version and the suffix to the builder's text. */
    public static String build(StringBuilder builder, int version, String suffix) {
        // Appends to the caller's builder: a builder holding "v", with 3 and "_a", gives "v3_a"
        // and keeps that text.
        return builder.append(version).append(suffix).toString();
    }
}

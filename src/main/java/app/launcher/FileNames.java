package app.launcher;

/** Helpers for file names. */
public final class FileNames {
    /** The name with the suffix after it, e.g. "work" and ".lck" give "work.lck". */
    public static String withSuffix(String name, String suffix) {
        return name + suffix;
    }
}

package app.launcher;

/** Helpers for file names. */
public final class FileNames {
    /** The name with the suffix after it, e.g. "work" and ".lck" give "work.lck". */
    public static String withSuffix(String name, String suffix) {
        return name + suffix;
    }

    public static final FileNames DEFAULT = new FileNames();

    /** The name without control characters and path separators, trimmed when asked. */
    public CharSequence sanitize(CharSequence name, boolean trim) {
        // Drops control characters, '/' and '\'; e.g. "a/b\n" gives "ab".
        StringBuilder out = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isISOControl(c) && c != '/' && c != '\\') {
                out.append(c);
            }
        }
        // Without trim, the builder itself is returned, not a String.
        return trim ? out.toString().trim() : out;
    }
}

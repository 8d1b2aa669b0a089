package app.launcher;

/** Ends the text of a toString() result with its last value and closing text. */
public final class StringConcat {
    public static String finish(StringBuilder builder, String value, String suffix) {
        // A null value or suffix is appended as the text "null".
        return builder.append(value).append(suffix).toString();
    }
}

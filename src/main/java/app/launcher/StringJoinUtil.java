/*
 * Appends s and then c to sb in place and returns all of sb.
 */
package app.launcher;

public final class StringJoinUtil {
    public static String join(final StringBuilder sb, final String s, final char c) {
        sb.append(s);
        sb.append(c);
        return sb.toString();
    }
}

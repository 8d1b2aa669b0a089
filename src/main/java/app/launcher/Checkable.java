/*
 * Declares one query, isEnabled, that reports a boolean enabled state.
 */
package app.launcher;

public interface Checkable {
    boolean isEnabled();
}

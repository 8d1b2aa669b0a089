/*
 * Single-method contract reporting whether the implementer is enabled.
 */
package app.launcher;

public interface ReadyState {
    boolean isEnabled();
}

/*
 * Fixes Setting's value type to Long and adds no members of its own.
 */
package app.launcher;

public interface LongSetting extends app.launcher.Setting<java.lang.Long> {
}

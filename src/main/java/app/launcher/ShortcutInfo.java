/*
 * Describes a launcher shortcut through read-only accessors, and provides a helper that picks the
 * text to display for one.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.util.Set;

public interface ShortcutInfo {
    String getKey();
    String getPackageName();
    CharSequence getSummary();
    Set<String> getCategories();
    boolean isPinned();
    boolean isVisible();
    boolean isExported();
    long getTimestamp();
    Intent[] getIntents();
    ComponentName getComponent();
    Drawable getIcon(int density);
    CharSequence getLabel();
    boolean isEnabled();
    String getAction();
    boolean isLocked();
    int getPriority();
    CharSequence getTitle();
    long getSize();

    public static final class TitleResolver {
        // Prefers the title, falls back to the label, and finally to an empty string.
        public static String resolve(ShortcutInfo shortcutInfo) {
            CharSequence title = shortcutInfo.getTitle();
            // A null title falls through to the label, but an empty title is returned as is, so ""
            // never falls back to the label.
            String titleText = title == null ? null : title.toString();
            if (titleText == null) {
                CharSequence label = shortcutInfo.getLabel();
                // With both title and label null, the method returns "" rather than null.
                String labelText = label != null ? label.toString() : null;
                return labelText != null ? labelText : "";
            }
            return titleText;
        }
    }
}

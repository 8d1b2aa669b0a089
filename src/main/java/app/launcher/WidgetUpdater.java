package app.launcher;

import android.content.Context;

/** Keeps the launcher's widgets and app shortcuts up to date; reaches apps through its ShortcutHelper. */
public final class WidgetUpdater {
    public final ShortcutHelper shortcutHelper;

    public WidgetUpdater(Context context) {
        shortcutHelper = new ShortcutHelper(context);
    }
}

package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Keeps the launcher's widgets and app shortcuts up to date; reaches apps through its ShortcutHelper. */
public final class WidgetUpdater {
    public final ShortcutHelper shortcutHelper;
    public final Context context;
    public final SharedPreferences settings;

    public WidgetUpdater(Context context) {
        // It builds its own ShortcutHelper on the given context rather than taking one from the
        // container.
        shortcutHelper = new ShortcutHelper(context);
        this.context = context;
        // The app's default shared preferences file.
        settings = PreferenceManager.getDefaultSharedPreferences(context);
    }
}

package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;

import de.Maxr1998.modernpreferences.PreferenceScreen;
import dralalio.launcher.settings.SettingsActivity;

/**
 * A screen of the settings (also reached as BasePreferenceScreen): it builds its sub-screen into
 * the parent's builder, and follows the preferences while SettingsActivity shows it.
 */
public abstract class PreferenceScreenBase implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final AppComponent launcher;
    public final AppComponent component;
    public final String key;
    public final Context context;
    public final SharedPreferences prefs;
    /** The settings activity that shows this screen, while it does. */
    public SettingsActivity host;

    public PreferenceScreenBase(AppComponent launcher, String key) {
        this.launcher = launcher;
        // component and launcher always hold the same instance.
        this.component = launcher;
        this.key = key;
        this.context = launcher.context;
        this.prefs = launcher.prefs;
    }

    /** The key of the screen among the preferences, where it has one. */
    public String getPreferenceKey() {
        // Null by default, for a screen with no key of its own.
        return null;
    }

    /**
     * A subclass builds its sub-screen into parentBuilder and returns it.
     */
    public abstract PreferenceScreen buildPreferenceScreen(PreferenceContext preferenceContext, PreferenceScreen.Builder parentBuilder);

    /** The summary of the screen's entry, when it has one. */
    public String getSummary() {
        return null;
    }

    public void onResume() {
    }

    /**
     * Does nothing here; a subclass overrides it to follow preference changes.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
    }

    /** Back to the screen that this one was opened from. */
    public void goBack() {
        // host is null while no activity shows the screen; goBack and close then do nothing.
        if (host != null) host.goBack();
    }

    /** Leaves the settings. */
    public void close() {
        if (host != null) host.finish();
    }
}

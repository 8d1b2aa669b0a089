package app.launcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Crashlytics' settings parser and its JSON transforms (one merged class; the int
 * picks the variant): builds settings from a settings JSON, timed by the parser's clock.
 */
public class StringUtils {
    public final int variant;

    public StringUtils(int variant) {
        this.variant = variant;
    }

    public long now() {
        return System.currentTimeMillis();
    }

    /** Settings from the JSON, cached for its cache_duration seconds (an hour when it gives none). */
    public Settings parse(StringUtils parser, JSONObject json) throws JSONException {
        int cacheDuration = json.optInt("cache_duration", 3600);
        return new Settings(json.getInt("settings_version"), cacheDuration, parser.now() + cacheDuration * 1000L);
    }
}

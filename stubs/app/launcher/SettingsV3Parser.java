package app.launcher;

/** Stand-in for Crashlytics' JSON transform of version 3 settings. */
public class SettingsV3Parser extends StringUtils {
    public SettingsV3Parser(int variant) {
        super(variant);
    }
}

package app.launcher;

/**
 * Stand-in for two library types that this project's copies name Settings: Play Services
 * measurement's flag definitions (LazyValueProvider's long flag) and Crashlytics' settings (what
 * TaskWrapper's settings parser builds).
 */
public final class Settings {
    public static final Setting<Long> longSetting = ConfigHolder.key;

    public final int settingsVersion;
    public final int cacheDurationSeconds;
    public final long expiresAtMillis;

    public Settings(int settingsVersion, int cacheDurationSeconds, long expiresAtMillis) {
        this.settingsVersion = settingsVersion;
        this.cacheDurationSeconds = cacheDurationSeconds;
        this.expiresAtMillis = expiresAtMillis;
    }
}

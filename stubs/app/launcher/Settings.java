package app.launcher;

/** Stand-in for Play Services measurement's flag definitions that LazyValueProvider names. */
public final class Settings {
    public static final Setting<Long> longSetting = ConfigHolder.key;
}

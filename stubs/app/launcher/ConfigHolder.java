package app.launcher;

/**
 * Stand-in for Play Services measurement's flag definitions, as this project's copies of its flag
 * providers read them: the key of a long flag and the flag's current value (no phenotype service
 * runs here to change it).
 */
public final class ConfigHolder {
    public static final Setting<Long> key = new Setting<Long>() {
    };
    public static volatile long value;
}

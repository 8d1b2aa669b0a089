package app.launcher;

/**
 * Stand-in for Play Services measurement's flag definitions, as this project's copies of its flag
 * providers read them: the key of a long flag and the flag's current value (no phenotype service
 * runs here to change it), which the clock and elapsed-time flags give as well.
 */
public final class ConfigHolder {
    public static final TypedKey<Long> key = new TypedKey<Long>() {
    };
    public static volatile long value;
    public static final ConfigHolder current = new ConfigHolder();
    public static final ConfigHolder INSTANCE = current;

    public ConfigHolder getConfig() {
        return this;
    }

    public ConfigHolder getProvider() {
        return this;
    }

    public long getTimeMillis() {
        return value;
    }

    public long getElapsedMillis() {
        return value;
    }
}

package app.launcher;

import kotlin.jvm.functions.Function0;

public final class CurrentTimeSource implements Function0 {
    public static final Function0 instance = new CurrentTimeSource();

    @Override
    public final Object invoke() {
        // Reads the time from the current config instead of the system clock.
        return ConfigHolder.current.getConfig().getTimeMillis();
    }
}

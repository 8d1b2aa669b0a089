package app.launcher;

import kotlin.jvm.functions.Function2;

/**
 * The analytics logger (AnalyticsLogger).
 */
public final class AnalyticsLoggerFactory extends AbstractArityFunction implements Function2 {
    public static final AnalyticsLoggerFactory instance = new AnalyticsLoggerFactory();

    public AnalyticsLoggerFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // A new logger on each call; lastLogged starts at 0, so nothing is held back yet.
        return new AnalyticsLogger();
    }
}

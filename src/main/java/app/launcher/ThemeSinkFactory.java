package app.launcher;

import kotlin.jvm.functions.Function2;

/**
 * The home theme's style (ThemeSink).
 */
public final class ThemeSinkFactory extends AbstractArityFunction implements Function2 {
    public static final ThemeSinkFactory instance = new ThemeSinkFactory();

    public ThemeSinkFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // Each call gives a new sink with no value set yet.
        return new ThemeSink();
    }
}

package app.launcher;

import kotlin.jvm.functions.Function2;

/**
 * The registry of result listeners (StateHolder, the calendar listener registry).
 */
public final class CalendarListenerRegistryFactory extends AbstractArityFunction implements Function2 {
    public static final CalendarListenerRegistryFactory instance = new CalendarListenerRegistryFactory();

    public CalendarListenerRegistryFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // Both arguments are ignored; each call builds a new StateHolder.
        return new StateHolder();
    }
}

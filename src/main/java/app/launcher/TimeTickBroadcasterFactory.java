package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/** The clock that tells its listeners of each minute (the time-tick broadcaster): ClockWidget. */
public final class TimeTickBroadcasterFactory extends AbstractArityFunction implements Function2 {
    public static final TimeTickBroadcasterFactory instance = new TimeTickBroadcasterFactory();

    public TimeTickBroadcasterFactory() {
        // Arity 2: the container and the request.
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // Each call makes a new ClockWidget from the container's AppComponent; the request is not
        // used.
        return new ClockWidget((AppComponent) ((ServiceContainer) container).resolve(
                Reflection.getOrCreateKotlinClass(AppComponent.class), null, null));
    }
}

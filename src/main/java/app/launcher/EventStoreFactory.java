package app.launcher;

import kotlin.jvm.functions.Function2;

/** The transport events waiting to be sent (EventStore). */
public final class EventStoreFactory extends AbstractArityFunction implements Function2 {
    public static final EventStoreFactory instance = new EventStoreFactory();

    public EventStoreFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // A new, empty store on each call.
        return new EventStore();
    }
}

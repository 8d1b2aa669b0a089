package app.launcher;

import kotlin.jvm.functions.Function2;

/** Makes the list of the home list's registered pages (EventDispatcher, SwipeableListItem's eventBus). */
public final class EventBusFactory extends AbstractArityFunction implements Function2 {
    public static final EventBusFactory instance = new EventBusFactory();

    public EventBusFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // A new, empty dispatcher on each call; pages subscribe to it later.
        return new EventDispatcher();
    }
}

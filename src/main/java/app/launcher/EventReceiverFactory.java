package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/** The item lists and the listeners of their changes (the component's ListenerHub). */
public final class EventReceiverFactory extends AbstractArityFunction implements Function2 {
    public static final EventReceiverFactory instance = new EventReceiverFactory();

    public EventReceiverFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // Builds nothing: hands out the component's own listeners field, so every resolver shares
        // that one hub.
        return ((AppComponent) ((ServiceContainer) container).resolve(Reflection.getOrCreateKotlinClass(AppComponent.class), null, null)).listeners;
    }
}

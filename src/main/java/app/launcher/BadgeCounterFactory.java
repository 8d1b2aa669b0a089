package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/** The notifications as counted and listed (the component's NotificationLog). */
public final class BadgeCounterFactory extends AbstractArityFunction implements Function2 {
    /**
     * One shared instance; the function keeps no state.
     */
    public static final BadgeCounterFactory instance = new BadgeCounterFactory();

    public BadgeCounterFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // Resolves the component on every call, so the notifications returned are the current
        // ones.
        return ((AppComponent) ((ServiceContainer) container).resolve(Reflection.getOrCreateKotlinClass(AppComponent.class), null, null)).getNotifications();
    }
}

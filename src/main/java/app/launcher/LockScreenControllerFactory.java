package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/**
 * The lock-screen settings (LockScreenController), the central component's one instance.
 */
public final class LockScreenControllerFactory extends AbstractArityFunction implements Function2 {
    public static final LockScreenControllerFactory instance = new LockScreenControllerFactory();

    public LockScreenControllerFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        ServiceContainer c = (ServiceContainer) container;
        return ((AppComponent) c.resolve(Reflection.getOrCreateKotlinClass(AppComponent.class), null, null)).getLockScreenController();
    }
}

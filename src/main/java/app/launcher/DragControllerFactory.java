package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/**
 * The app list as the fast-scroll track drives it (DragController).
 */
public final class DragControllerFactory extends AbstractArityFunction implements Function2 {
    /**
     * One shared instance; the arity of 2 matches invoke's two arguments.
     */
    public static final DragControllerFactory instance = new DragControllerFactory();

    public DragControllerFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        ServiceContainer c = (ServiceContainer) container;
        // A new controller on each call, around the container's key router; the section index
        // starts unset.
        return new DragController((LauncherKeyRouter) c.resolve(Reflection.getOrCreateKotlinClass(LauncherKeyRouter.class), null, null));
    }
}

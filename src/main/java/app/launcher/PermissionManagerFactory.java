package app.launcher;

import android.content.Context;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/**
 * The runtime permission checker (PermissionChecker, registered as the permission manager).
 */
public final class PermissionManagerFactory extends AbstractArityFunction implements Function2 {
    public static final PermissionManagerFactory instance = new PermissionManagerFactory();

    public PermissionManagerFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        ServiceContainer c = (ServiceContainer) container;
        // Context and StateHolder are resolved from the container by class, with no qualifier and
        // no parameters.
        return new PermissionChecker((Context) c.resolve(Reflection.getOrCreateKotlinClass(Context.class), null, null),
                (StateHolder) c.resolve(Reflection.getOrCreateKotlinClass(StateHolder.class), null, null));
    }
}

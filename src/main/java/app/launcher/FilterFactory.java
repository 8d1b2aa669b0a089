package app.launcher;

import android.content.Context;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/**
 * The notification filter (Filter).
 */
public final class FilterFactory extends AbstractArityFunction implements Function2 {
    public static final FilterFactory instance = new FilterFactory();

    public FilterFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        ServiceContainer c = (ServiceContainer) container;
        // A new filter on each call, built from the container's Context; it reads the user
        // profiles at once.
        return new Filter((Context) c.resolve(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    }
}

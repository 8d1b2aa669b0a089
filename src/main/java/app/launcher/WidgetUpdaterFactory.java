package app.launcher;

import android.content.Context;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/**
 * Builds a WidgetUpdater for the service container.
 */
public final class WidgetUpdaterFactory extends AbstractArityFunction implements Function2 {
    public static final WidgetUpdaterFactory instance = new WidgetUpdaterFactory();

    public WidgetUpdaterFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // A new WidgetUpdater on every call, on the Context the container resolves.
        return new WidgetUpdater((Context) ((ServiceContainer) container).resolve(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    }
}

package app.launcher;

import android.content.Context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/** The receiver of the app-wide broadcasts, created at start (AppEventReceiver). */
public final class AppEventReceiverFactory extends AbstractArityFunction implements Function2 {
    public static final AppEventReceiverFactory instance = new AppEventReceiverFactory();

    public AppEventReceiverFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // Only the Context is resolved; each call makes a new receiver, and the request is
        // ignored.
        return new AppEventReceiver((Context) ((ServiceContainer) container).resolve(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    }
}

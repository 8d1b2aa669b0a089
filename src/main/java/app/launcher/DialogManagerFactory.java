package app.launcher;

import android.content.Context;
import dralalio.launcher.dialog.DialogManager;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/**
 * The dialog service (DialogManager).
 */
public final class DialogManagerFactory extends AbstractArityFunction implements Function2 {
    public static final DialogManagerFactory instance = new DialogManagerFactory();

    public DialogManagerFactory() {
        // Arity 2 matches Function2: the container and the request.
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        ServiceContainer c = (ServiceContainer) container;
        // Context and AnalyticsLogger are resolved by class, and the request is not read. Every
        // call makes a new DialogManager.
        return new DialogManager((Context) c.resolve(Reflection.getOrCreateKotlinClass(Context.class), null, null),
                (AnalyticsLogger) c.resolve(Reflection.getOrCreateKotlinClass(AnalyticsLogger.class), null, null));
    }
}

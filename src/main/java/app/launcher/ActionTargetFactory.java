package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/** The home page's items and the FAB's actions (the component's HomeItems). */
public final class ActionTargetFactory extends AbstractArityFunction implements Function2 {
    public static final ActionTargetFactory instance = new ActionTargetFactory();

    public ActionTargetFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // The request is ignored; every call gives the component's lazily built HomeItems, the
        // same instance each time.
        return ((AppComponent) ((ServiceContainer) container).resolve(Reflection.getOrCreateKotlinClass(AppComponent.class), null, null)).getItem();
    }
}

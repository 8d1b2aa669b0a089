package app.launcher;

import dralalio.launcher.usage.activity.ActivityAnalyticsManager;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

public final class ActivityAnalyticsManagerFactory extends AbstractArityFunction implements Function2 {
    public static final ActivityAnalyticsManagerFactory instance = new ActivityAnalyticsManagerFactory();

    public ActivityAnalyticsManagerFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // Each call builds a new manager on the component resolved from the container; the request
        // is ignored.
        return new ActivityAnalyticsManager((AppComponent) ((ServiceContainer) container).resolve(Reflection.getOrCreateKotlinClass(AppComponent.class), null, null));
    }
}

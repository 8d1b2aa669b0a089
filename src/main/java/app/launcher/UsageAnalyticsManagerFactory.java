package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/**
 * Builds a new UsageAnalyticsManager from the container's AppComponent on each call; the request
 * is not used.
 */
public final class UsageAnalyticsManagerFactory extends AbstractArityFunction implements Function2 {
    public static final UsageAnalyticsManagerFactory instance = new UsageAnalyticsManagerFactory();

    public UsageAnalyticsManagerFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        return new UsageAnalyticsManager((AppComponent) ((ServiceContainer) container).resolve(Reflection.getOrCreateKotlinClass(AppComponent.class), null, null));
    }
}

package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/** The app usage the platform records (the component's UsageReports). */
public final class RecentAppsFactory extends AbstractArityFunction implements Function2 {
    public static final RecentAppsFactory instance = new RecentAppsFactory();

    public RecentAppsFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // Resolves the AppComponent from the container it is invoked with; the request argument is
        // not used.
        return ((AppComponent) ((ServiceContainer) container).resolve(Reflection.getOrCreateKotlinClass(AppComponent.class), null, null)).getUsage();
    }
}

package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import launcher.CalendarRepository;

/** Makes the container's calendar repository for the app's component. */
public final class CalendarRepositoryFactory extends AbstractArityFunction implements Function2 {
    public static final CalendarRepositoryFactory instance = new CalendarRepositoryFactory();

    public CalendarRepositoryFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // The container must be a ServiceContainer that resolves an AppComponent; the repository
        // is built around that component.
        return new CalendarRepository((AppComponent) ((ServiceContainer) container).resolve(
                Reflection.getOrCreateKotlinClass(AppComponent.class), null, null));
    }
}

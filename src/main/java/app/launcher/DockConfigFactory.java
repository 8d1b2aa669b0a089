package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/** The home button's icon (the component's HomeFab). */
public final class DockConfigFactory extends AbstractArityFunction implements Function2 {
    /**
     * One shared instance; the 2 passed to super is the number of arguments invoke takes.
     */
    public static final DockConfigFactory instance = new DockConfigFactory();

    public DockConfigFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // Reads the component's FAB state at each call; nothing is built here.
        return ((AppComponent) ((ServiceContainer) container).resolve(Reflection.getOrCreateKotlinClass(AppComponent.class), null, null)).getFabState();
    }
}

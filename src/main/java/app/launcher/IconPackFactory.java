package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/** The icon packs and the one in use (the component's IconPackController). */
public final class IconPackFactory extends AbstractArityFunction implements Function2 {
    /**
     * One shared instance that the container calls.
     */
    public static final IconPackFactory instance = new IconPackFactory();

    public IconPackFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // Each call resolves the AppComponent from the container and returns that component's icon
        // packs.
        return ((AppComponent) ((ServiceContainer) container).resolve(Reflection.getOrCreateKotlinClass(AppComponent.class), null, null)).getIconPacks();
    }
}

package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/** The stored icon settings (the component's IconSettings). */
public final class IconPackFactory extends AbstractArityFunction implements Function2 {
    public static final IconPackFactory instance = new IconPackFactory();

    public IconPackFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        return ((AppComponent) ((ServiceContainer) container).resolve(Reflection.getOrCreateKotlinClass(AppComponent.class), null, null)).getIconSettings();
    }
}

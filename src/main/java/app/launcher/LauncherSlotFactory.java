package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/** The items saved on the home screen (the launcher slots): the component's ItemStore. */
public final class LauncherSlotFactory extends AbstractArityFunction implements Function2 {
    public static final LauncherSlotFactory instance = new LauncherSlotFactory();

    public LauncherSlotFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        return ((AppComponent) ((ServiceContainer) container).resolve(Reflection.getOrCreateKotlinClass(AppComponent.class), null, null)).getItemStore();
    }
}

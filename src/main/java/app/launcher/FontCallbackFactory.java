package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/** The callbacks that follow the home activity for the parts living with it (the component's). */
public final class FontCallbackFactory extends AbstractArityFunction implements Function2 {
    public static final FontCallbackFactory instance = new FontCallbackFactory();

    public FontCallbackFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // Hands out the component's own lifecycleCallbacks; every resolver shares that one object.
        return ((AppComponent) ((ServiceContainer) container).resolve(Reflection.getOrCreateKotlinClass(AppComponent.class), null, null)).lifecycleCallbacks;
    }
}

package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/** The page shown and the keyboard's way to the list's items (the component's Navigator). */
public final class GestureMapperFactory extends AbstractArityFunction implements Function2 {
    public static final GestureMapperFactory instance = new GestureMapperFactory();

    public GestureMapperFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // Returns the component's navigator as it stands at each call; nothing new is built.
        return ((AppComponent) ((ServiceContainer) container).resolve(Reflection.getOrCreateKotlinClass(AppComponent.class), null, null)).getNavigator();
    }
}

package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/** Makes the container's clock (ItemListener) for the app's component. */
public final class ItemListenerFactory extends AbstractArityFunction implements Function2 {
    public static final ItemListenerFactory instance = new ItemListenerFactory();

    public ItemListenerFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        return new ClockWidget((AppComponent) ((ServiceContainer) container).resolve(
                Reflection.getOrCreateKotlinClass(AppComponent.class), null, null));
    }
}

package app.launcher;

import kotlin.jvm.functions.Function2;

/** Makes the builder of the home list's rows (ListItemFactory). */
public final class ItemFactoryFactory extends AbstractArityFunction implements Function2 {
    public static final ItemFactoryFactory instance = new ItemFactoryFactory();

    public ItemFactoryFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // Each call makes a new factory; none is shared.
        return new ListItemFactory();
    }
}

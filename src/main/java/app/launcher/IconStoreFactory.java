package app.launcher;

import kotlin.jvm.functions.Function2;

/** Makes the icon store, which IconStore.instance then names too. */
public final class IconStoreFactory extends AbstractArityFunction implements Function2 {
    public static final IconStoreFactory instance = new IconStoreFactory();

    public IconStoreFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        IconStore store = new MemoryIconStore();
        // Each call makes a new store and overwrites IconStore.instance, so instance names the
        // store made last.
        IconStore.instance = store;
        return store;
    }
}

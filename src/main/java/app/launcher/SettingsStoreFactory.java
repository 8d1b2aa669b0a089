package app.launcher;

import kotlin.jvm.functions.Function2;

public final class SettingsStoreFactory extends AbstractArityFunction implements Function2 {
    public static final SettingsStoreFactory instance = new SettingsStoreFactory();

    public SettingsStoreFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // Both arguments are ignored; every call gets the one SettingsStore.INSTANCE.
        return SettingsStore.INSTANCE;
    }
}

package app.launcher;

public final class DefaultSupplier implements Provider2 {
    public static final Provider2 INSTANCE = new DefaultSupplier();

    public DefaultSupplier() {
    }

    @Override
    public final Object getValue() {
        ConfigKey<Long> key = ConfigHolder.key;
        return ServiceLocator.instance.registry.getProvider().getValue();
    }
}

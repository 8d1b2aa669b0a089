package app.launcher;

import java.util.function.Supplier;

/**
 * Stand-in for Play Services measurement's flag-provider singletons, as this project's copies of
 * its flag providers reach them; both give the long flag of ConfigHolder.
 */
public final class ServiceLocator {
    public static final ServiceLocator instance = new ServiceLocator();

    public final Registry registry = () -> () -> ConfigHolder.value;
    public final Supplier<Host> host = () -> () -> ConfigHolder.value;

    public interface Registry {
        Value getProvider();
    }

    public interface Value {
        Long getValue();
    }

    public interface Host {
        Long getOc();
    }
}

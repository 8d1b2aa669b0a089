package app.launcher;

import java.util.function.Supplier;

/**
 * Stand-in for Play Services measurement's shaded Suppliers helper and its current flag holder,
 * whose value is the long flag of ConfigHolder.
 */
public final class Providers {
    public static final Resolver<Resolver<Long>> current = () -> () -> ConfigHolder.value;

    public static <T> Supplier<T> memoize(Supplier<T> supplier) {
        return SupplierUtil.memoize(supplier);
    }

    public interface Resolver<T> {
        T resolve();
    }
}

package app.launcher;

import java.util.function.Supplier;

/** Stand-in for Play Services measurement's shaded Suppliers helper: memoizing suppliers. */
public final class SupplierUtil {
    /** A supplier that asks the given one once, on first use, and keeps its value. */
    public static <T> Supplier<T> memoize(Supplier<T> supplier) {
        return new Supplier<T>() {
            private boolean initialized;
            private T value;

            @Override
            public synchronized T get() {
                if (!initialized) {
                    value = supplier.get();
                    initialized = true;
                }
                return value;
            }
        };
    }

    public static <T> Supplier<T> singleton(Supplier<T> supplier) {
        return memoize(supplier);
    }
}

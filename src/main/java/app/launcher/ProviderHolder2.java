/*
 * Supplier whose get forwards to a delegate made in the constructor by wrapping a HolderSource and
 * passing it through SupplierUtil.singleton. A shared instance is built at class initialization.
 */
package app.launcher;

import java.util.function.Supplier;

public final class ProviderHolder2 implements Supplier {
    public final Supplier<Holder> delegate;
    public static final ProviderHolder2 instance = new ProviderHolder2();

    public ProviderHolder2() {
        com.google.android.gms.internal.measurement.aJLFBLWggT9fhCVHuvghtvNJyX impl = new com.google.android.gms.internal.measurement.aJLFBLWggT9fhCVHuvghtvNJyX<>(new HolderSource());
        // Each ProviderHolder2 builds its delegate once; get returns the delegate's Holder.
        this.delegate = SupplierUtil.singleton(impl);
    }

    @Override
    public final Object get() {
        return this.delegate.get();
    }
}

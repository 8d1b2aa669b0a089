/*
 * Shared Supplier that wraps a new PayloadImpl in an aJLFBLWggT9fhCVHuvghtvNJyX and memoizes it
 * through SupplierUtil; get forwards every call to that one memoized supplier.
 */
package app.launcher;

import com.google.android.gms.internal.measurement.aJLFBLWggT9fhCVHuvghtvNJyX;

import java.util.function.Supplier;

public final class ServiceSupplierHolder implements Supplier {
    public static final ServiceSupplierHolder instance = new ServiceSupplierHolder();
    public final Supplier<Payload> supplier;

    public ServiceSupplierHolder() {
        PayloadImpl payload = new PayloadImpl();
        aJLFBLWggT9fhCVHuvghtvNJyX instanceSupplier = new aJLFBLWggT9fhCVHuvghtvNJyX<>(payload);
        supplier = SupplierUtil.memoize(instanceSupplier);
    }

    @Override
    public final Object get() {
        return supplier.get();
    }
}

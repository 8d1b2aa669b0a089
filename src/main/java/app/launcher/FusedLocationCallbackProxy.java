/*
 * Binder proxy for the fused location provider callback, built from a binder, its descriptor
 * string and the value 2.
 */
package app.launcher;

import android.os.IBinder;

public final class FusedLocationCallbackProxy extends BinderProxy implements FusedLocationCallback {
    public FusedLocationCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.location.internal.IFusedLocationProviderCallback", 2);
    }
}

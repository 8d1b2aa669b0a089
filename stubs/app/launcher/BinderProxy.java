package app.launcher;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for Play Services' binder proxy base: a remote binder under an interface descriptor
 * (the int picks the variant of the merged proxy class).
 */
public class BinderProxy implements IInterface {
    public final IBinder remote;
    public final String descriptor;
    public final int variant;

    public BinderProxy(IBinder remote, String descriptor, int variant) {
        this.remote = remote;
        this.descriptor = descriptor;
        this.variant = variant;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}

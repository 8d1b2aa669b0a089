package app.launcher;

import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;

/** Stand-in for Play Services location's IStatusCallback stub: hands the status a call returns to its callback. */
public class StatusResultCallback extends BinderStub implements IInterface {
    public final StatusCallback callback;

    public StatusResultCallback(StatusCallback callback) {
        super("com.google.android.gms.location.internal.IStatusCallback");
        this.callback = callback;
    }

    @Override
    public boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        callback.onResult(ParcelUtils.readParcelable(data, Status.CREATOR));
        return true;
    }
}

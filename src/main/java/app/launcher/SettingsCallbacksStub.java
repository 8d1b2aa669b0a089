/*
 * Binder stub for the ISettingsCallbacks interface: transaction 1 reads a LocationSettingsResult
 * from the parcel and hands it to the subclass's settings callback, and any other code returns
 * false.
 */
package app.launcher;

import android.os.Parcel;

import com.google.android.gms.location.LocationSettingsResult;

public abstract class SettingsCallbacksStub extends BinderStub implements SettingsCallbacks {
    public SettingsCallbacksStub() {
        super("com.google.android.gms.location.internal.ISettingsCallbacks");
    }

    @Override
    public final boolean handleTransaction(int opNum, Parcel source, Parcel reply, int flags) {
        if(opNum == 1) {
            LocationSettingsResult settingsData = ParcelUtils.readParcelable(source, LocationSettingsResult.CREATOR);
            // The cast fails with ClassCastException unless the concrete subclass is a
            // SettingsCallbackHolder.
            SettingsCallbackHolder settingsCallbackHolder = (SettingsCallbackHolder)this;
            // The callback is delivered once and then released.
            settingsCallbackHolder.settingsCallback.setResult(settingsData);
            settingsCallbackHolder.settingsCallback = null;
            return true;
        }

        return false;
    }
}

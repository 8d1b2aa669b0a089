package app.launcher;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.location.LocationSettingsResult;

/** Stand-in for Play Services location's settings callbacks: hands the result to the waiting call once. */
public class SettingsCallbackHolder extends SettingsCallbacksStub {
    public BaseImplementation.ResultHolder<LocationSettingsResult> settingsCallback;

    public SettingsCallbackHolder(BaseImplementation.ResultHolder<LocationSettingsResult> settingsCallback) {
        this.settingsCallback = settingsCallback;
    }
}

package app.launcher;

import android.app.PendingIntent;

import com.google.android.gms.location.LocationSettingsRequest;

/** Stand-in for Play Services location's service interface, the calls that TaskWrapper makes on it. */
public interface LocationService {
    void checkSettings(LocationSettingsRequest request, SettingsCallbackHolder callbacks, String packageName);

    void registerPendingIntent(PendingIntent pendingIntent, StatusResultCallback callback);
}

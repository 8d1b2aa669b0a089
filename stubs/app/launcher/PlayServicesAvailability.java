package app.launcher;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Stand-in for Google Play services on the device, which this host doesn't have: GoogleApiAvailability
 * answering for the services that stand in here (ActivityRecognitionService). They are present
 * unless a run sets {@link #status} to another ConnectionResult code.
 */
public class PlayServicesAvailability extends GoogleApiAvailability {
    public static final PlayServicesAvailability instance = new PlayServicesAvailability();

    public static volatile int status = ConnectionResult.SUCCESS;

    @Override
    public int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        // Ignores minApkVersion, unlike the library's version check.
        return status;
    }
}

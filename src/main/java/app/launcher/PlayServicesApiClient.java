/*
 * Adds four activity-recognition calls to the client, each forwarding its arguments unchanged to
 * the matching static method on ActivityRecognitionService and returning that Task. The class adds
 * no fields, so it keeps no state beyond what GoogleApi holds.
 */
package app.launcher;

import android.app.PendingIntent;
import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.tasks.Task;

/**
 * A Play services client bound to ActivityRecognition.API with no options and default settings;
 * its requests go to the activity-recognition service (ActivityRecognitionService here).
 */
public class PlayServicesApiClient extends com.google.android.gms.common.api.GoogleApi<com.google.android.gms.common.api.Api.ApiOptions.NoOptions> {
    public PlayServicesApiClient(@RecentlyNonNull Context context) {
        super(context, ActivityRecognition.API, com.google.android.gms.common.api.Api.ApiOptions.NO_OPTIONS, com.google.android.gms.common.api.GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    /**
     * Each of these calls is static and does not touch the client instance, so it behaves the same
     * whichever client it is invoked on.
     */
    public Task<Void> requestActivityUpdates(long detectionIntervalMillis, PendingIntent callbackIntent) {
        return ActivityRecognitionService.requestActivityUpdates(detectionIntervalMillis, callbackIntent);
    }

    public Task<Void> removeActivityUpdates(PendingIntent callbackIntent) {
        return ActivityRecognitionService.removeActivityUpdates(callbackIntent);
    }

    /**
     * Transition updates have their own request and removal pair, separate from the interval-based
     * updates above, and both take the callback PendingIntent.
     */
    public Task<Void> requestActivityTransitionUpdates(ActivityTransitionRequest request, PendingIntent callbackIntent) {
        return ActivityRecognitionService.requestActivityTransitionUpdates(request, callbackIntent);
    }

    public Task<Void> removeActivityTransitionUpdates(PendingIntent callbackIntent) {
        return ActivityRecognitionService.removeActivityTransitionUpdates(callbackIntent);
    }
}

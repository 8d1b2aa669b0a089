package app.launcher;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Play Services activity-recognition service, which isn't on this host. It keeps
 * the PendingIntents that PlayServicesApiClient registers, and {@link #report} delivers detected
 * transitions to each transition registration as the service does: the ActivityTransitionResult's
 * bytes in the intent extra that ActivityTransitionResult.extractResult reads. Every
 * registration gets every reported transition.
 */
public final class ActivityRecognitionService {
    public static final String EXTRA_ACTIVITY_TRANSITION_RESULT =
            "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT";

    /** The activity-update registrations with their detection interval in ms. */
    public static final Map<PendingIntent, Long> activityUpdates = new LinkedHashMap<>();
    public static final Map<PendingIntent, ActivityTransitionRequest> transitionUpdates = new LinkedHashMap<>();

    private ActivityRecognitionService() {
    }

    public static synchronized Task<Void> requestActivityUpdates(long intervalMillis, PendingIntent intent) {
        activityUpdates.put(intent, intervalMillis);
        // Always succeeds at once here, while the Play Services call can fail, for example without
        // the activity-recognition permission.
        return Tasks.forResult(null);
    }

    public static synchronized Task<Void> removeActivityUpdates(PendingIntent intent) {
        activityUpdates.remove(intent);
        return Tasks.forResult(null);
    }

    public static synchronized Task<Void> requestActivityTransitionUpdates(ActivityTransitionRequest request, PendingIntent intent) {
        transitionUpdates.put(intent, request);
        return Tasks.forResult(null);
    }

    public static synchronized Task<Void> removeActivityTransitionUpdates(PendingIntent intent) {
        transitionUpdates.remove(intent);
        return Tasks.forResult(null);
    }

    /** Delivers the detected transitions to the registered PendingIntents; a cancelled one is dropped. */
    public static synchronized void report(Context context, List<ActivityTransitionEvent> events) {
        Intent extras = new Intent().putExtra(EXTRA_ACTIVITY_TRANSITION_RESULT,
                SafeParcelableSerializer.serializeToBytes(new ActivityTransitionResult(events)));
        for (PendingIntent intent : new ArrayList<>(transitionUpdates.keySet())) {
            try {
                intent.send(context, 0, extras);
            } catch (PendingIntent.CanceledException e) {
                transitionUpdates.remove(intent);
            }
        }
    }
}

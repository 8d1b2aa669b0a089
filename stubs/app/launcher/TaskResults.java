package app.launcher;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

/** Stand-in for Play Services' TaskUtil: completes a task source from a call's status. */
public final class TaskResults {
    public static void completeWithStatus(Status status, Object result, TaskCompletionSource completer) {
        if (status.isSuccess()) {
            completer.trySetResult(result);
        } else {
            // Always a plain ApiException; Play Services gives ResolvableApiException when the
            // status has a resolution.
            completer.trySetException(new ApiException(status));
        }
    }
}

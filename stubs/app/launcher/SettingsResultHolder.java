package app.launcher;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.location.LocationSettingsResult;

/** Stand-in for Play Services location's holder that completes a settings check's task with its result. */
public class SettingsResultHolder implements BaseImplementation.ResultHolder<LocationSettingsResult> {
    public final TaskCompletionSource completer;

    public SettingsResultHolder(TaskCompletionSource completer) {
        this.completer = completer;
    }

    @Override
    public void setResult(@NonNull LocationSettingsResult result) {
        TaskResults.completeWithStatus(result.getStatus(), result, completer);
    }

    @Override
    public void setFailedResult(@NonNull Status status) {
        TaskResults.completeWithStatus(status, null, completer);
    }
}

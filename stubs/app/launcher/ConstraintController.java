package app.launcher;

import android.content.Context;

import androidx.work.NetworkType;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for androidx.work's ConstraintController (and its seven subclasses, which this
 * project's copy of the constraints tracker names by merged class and variant), whose work list,
 * current value, callback and tracker the library keeps private. Listens to the library's own
 * constraint tracker of its kind.
 */
public abstract class ConstraintController implements androidx.work.impl.constraints.ConstraintListener<Object> {
    /** The constraints, in the order the library's tracker checks them. */
    public enum Kind { CHARGING, BATTERY_NOT_LOW, STORAGE_NOT_LOW, NETWORK_CONNECTED, NETWORK_UNMETERED, NETWORK_NOT_ROAMING, NETWORK_METERED }

    public final Kind kind;
    public final ConstraintTracker tracker;
    public final List<String> workSpecIds = new ArrayList<>();
    public Object currentValue;
    public ConstraintListener callback;
    /** Stops this controller's tracking. */
    public final TrackerHandle listener;

    public ConstraintController(Context context, TaskExecutor taskExecutor, Kind kind) {
        Trackers trackers = Trackers.getInstance(context, taskExecutor);
        this.kind = kind;
        switch (kind) {
            case CHARGING: tracker = trackers.getBatteryChargingTracker(); break;
            case BATTERY_NOT_LOW: tracker = trackers.getBatteryNotLowTracker(); break;
            case STORAGE_NOT_LOW: tracker = trackers.getStorageNotLowTracker(); break;
            default: tracker = trackers.getNetworkStateTracker();
        }
        listener = controller -> tracker.removeListener(controller);
    }

    public boolean hasConstraint(WorkSpec workSpec) {
        switch (kind) {
            case CHARGING: return workSpec.constraints.requiresCharging();
            case BATTERY_NOT_LOW: return workSpec.constraints.requiresBatteryNotLow();
            case STORAGE_NOT_LOW: return workSpec.constraints.requiresStorageNotLow();
            case NETWORK_CONNECTED: return workSpec.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
            case NETWORK_UNMETERED: return workSpec.constraints.getRequiredNetworkType() == NetworkType.UNMETERED;
            case NETWORK_NOT_ROAMING: return workSpec.constraints.getRequiredNetworkType() == NetworkType.NOT_ROAMING;
            default: return workSpec.constraints.getRequiredNetworkType() == NetworkType.METERED;
        }
    }

    public boolean isConstrained(Object value) {
        if (!(value instanceof NetworkState)) {
            return !(Boolean) value;
        }
        NetworkState state = (NetworkState) value;
        // Unlike the library, these ignore the API level: it drops the roaming check before API 24
        // and the metered check before 26, and from 26 a connected network must also be validated.
        switch (kind) {
            case NETWORK_UNMETERED: return !state.isConnected() || state.isMetered();
            case NETWORK_NOT_ROAMING: return !state.isConnected() || !state.isNotRoaming();
            case NETWORK_METERED: return !state.isConnected() || !state.isMetered();
            default: return !state.isConnected();
        }
    }

    /** Tracks the given work: those of it that need this controller's constraint. */
    public void replace(Iterable<WorkSpec> workSpecs) {
        workSpecIds.clear();
        for (WorkSpec workSpec : workSpecs) {
            if (hasConstraint(workSpec)) {
                workSpecIds.add(workSpec.id);
            }
        }
        if (workSpecIds.isEmpty()) {
            tracker.removeListener(this);
        } else {
            tracker.addListener(this);
        }
        updateCallback(callback, currentValue);
    }

    @Override
    public void onConstraintChanged(Object value) {
        currentValue = value;
        updateCallback(callback, value);
    }

    /** Tells the callback whether the tracked work's constraint is met. */
    public void updateCallback(ConstraintListener callback, Object value) {
        if (workSpecIds.isEmpty() || callback == null) {
            return;
        }
        if (value == null || isConstrained(value)) {
            callback.onConstraintNotMet(workSpecIds);
        } else {
            callback.onConstraintMet(workSpecIds);
        }
    }

    /** Told when the constraint of the tracked work becomes met or unmet. */
    public interface ConstraintListener {
        default void onConstraintMet(List<String> workSpecIds) {
        }

        default void onConstraintNotMet(List<String> workSpecIds) {
        }
    }

    public interface TrackerHandle {
        void onConstraintChanged(ConstraintController controller);
    }
}

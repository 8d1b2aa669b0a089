package app.launcher;

import android.content.Context;

import androidx.work.Logger;
import androidx.work.impl.constraints.WorkConstraintsCallback;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/**
 * A class that holds the Constraints for the work being scheduled.
 */

public class ConstraintsTracker implements ConstraintController.ConstraintListener {

    public static final String TAG = Logger.tagWithPrefix("WorkConstraintsTracker");

    public final WorkConstraintsCallback callback;
    public final ConstraintController[] controllers;

    // The lock that guards the controllers.
    public final Object lock;

    public ConstraintsTracker(
            Context context,
            TaskExecutor taskExecutor,
            WorkConstraintsCallback callback) {
        Context appContext = context.getApplicationContext();
        this.callback = callback;
        // The int argument picks the variant of a shared controller class.
        controllers = new ConstraintController[] {
            new BatteryChargingController(appContext, taskExecutor, 0),
            new BatteryNotLowController(appContext, taskExecutor, 0),
            new BatteryNotLowController(appContext, taskExecutor, 1),
            new NetworkNotRoamingController(appContext, taskExecutor),
            new BatteryChargingController(appContext, taskExecutor, 1),
            new NetworkUnmeteredController(appContext, taskExecutor),
            new NetworkNotMeteredController(appContext, taskExecutor),
        };
        lock = new Object();
    }

    /**
     * @param workSpecId The id of the work
     * @return {@code true} If the work's Constraints are met
     */
    public boolean canSchedule(String workSpecId) {
        // A controller blocks the id only when it has a current value, reports it as constrained,
        // and tracks this id. A controller with no value yet never blocks. An id that no
        // controller tracks returns true.
        synchronized (lock) {
            // Controllers are checked in array order, so the first blocking one is the one named
            // in the log.
            for (ConstraintController controller : controllers) {
                Object currentValue = controller.currentValue;
                if (currentValue != null && controller.isConstrained(currentValue)
                        && controller.workSpecIds.contains(workSpecId)) {
                    Logger.get().debug(TAG, String.format("Work %s constrained by %s", workSpecId,
                            controller.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Replaces all the work to be observed.
     *
     * @param workSpecs The work to observe.
     */
    public void replaceWorks(Iterable<WorkSpec> workSpecs) {
        // Order matters: detach this tracker from every controller, swap the tracked work, then
        // reattach. This keeps change callbacks from firing while the sets are only partly
        // replaced.
        synchronized (lock) {
            for (ConstraintController controller : controllers) {
                if (controller.callback != null) {
                    controller.callback = null;
                    controller.updateCallback(null, controller.currentValue);
                }
            }

            for (ConstraintController controller : controllers) {
                controller.replace(workSpecs);
            }

            // Reattaching passes each controller's current value again, so the new set of work is
            // evaluated right away.
            for (ConstraintController controller : controllers) {
                if (controller.callback != this) {
                    controller.callback = this;
                    controller.updateCallback(this, controller.currentValue);
                }
            }
        }
    }

    /**
     * Resets all the work being observed and and unregisters from all the trackers s.t. no further
     * updates will be delivered.
     */
    public void reset() {
        synchronized (lock) {
            for (ConstraintController controller : controllers) {
                // Controllers that track no work are skipped and do not notify their listener.
                if (!controller.workSpecIds.isEmpty()) {
                    controller.workSpecIds.clear();
                    controller.listener.onConstraintChanged(controller);
                }
            }
        }
    }
}

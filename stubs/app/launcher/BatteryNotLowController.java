package app.launcher;

import android.content.Context;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/** Stand-in for androidx.work's controllers of battery not low (variant 0) and storage not low (variant 1), at their places in ConstraintsTracker. */
public class BatteryNotLowController extends ConstraintController {
    public BatteryNotLowController(Context context, TaskExecutor taskExecutor, int variant) {
        super(context, taskExecutor, variant == 0 ? Kind.BATTERY_NOT_LOW : Kind.STORAGE_NOT_LOW);
    }
}

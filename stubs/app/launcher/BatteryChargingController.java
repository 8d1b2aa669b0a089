package app.launcher;

import android.content.Context;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/** Stand-in for androidx.work's controllers of battery charging (variant 0) and network connected (variant 1), at their places in ConstraintsTracker. */
public class BatteryChargingController extends ConstraintController {
    public BatteryChargingController(Context context, TaskExecutor taskExecutor, int variant) {
        super(context, taskExecutor, variant == 0 ? Kind.CHARGING : Kind.NETWORK_CONNECTED);
    }
}

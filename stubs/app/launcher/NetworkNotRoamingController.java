package app.launcher;

import android.content.Context;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/** Stand-in for androidx.work's controller of network not roaming, at its place in ConstraintsTracker. */
public class NetworkNotRoamingController extends ConstraintController {
    public NetworkNotRoamingController(Context context, TaskExecutor taskExecutor) {
        super(context, taskExecutor, Kind.NETWORK_NOT_ROAMING);
    }
}

package app.launcher;

import android.content.Context;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/** Stand-in for androidx.work's controller of network unmetered, at its place in ConstraintsTracker. */
public class NetworkUnmeteredController extends ConstraintController {
    public NetworkUnmeteredController(Context context, TaskExecutor taskExecutor) {
        super(context, taskExecutor, Kind.NETWORK_UNMETERED);
    }
}

package app.launcher;

import android.content.Context;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/** Stand-in for androidx.work's controller of network metered, at its place in ConstraintsTracker. */
public class NetworkNotMeteredController extends ConstraintController {
    public NetworkNotMeteredController(Context context, TaskExecutor taskExecutor) {
        super(context, taskExecutor, Kind.NETWORK_METERED);
    }
}

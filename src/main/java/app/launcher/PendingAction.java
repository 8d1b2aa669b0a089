package app.launcher;

import java.util.ArrayList;
import java.util.List;

/** An action with its queue of runs (DispatchRunnable's action kind queues one ActionRunnable). */
public abstract class PendingAction implements Runnable {
    /**
     * The list is final, and runs are queued in the order they are added.
     */
    public final List<ActionRunnable> callbacks = new ArrayList<>();
}

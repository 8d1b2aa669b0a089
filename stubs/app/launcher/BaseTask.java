package app.launcher;

/**
 * Stand-in for androidx.work's CancelWorkRunnable, whose cancel step reaches WorkManagerImpl
 * members that the library keeps otherwise: a runnable that cancels work of a session.
 */
public abstract class BaseTask implements Runnable {
    /** Marks the work spec cancelled in the session's store. */
    public void runWithSession(TaskSession session, String workSpecId) {
        session.store.add(workSpecId);
    }
}

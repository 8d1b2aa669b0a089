package app.launcher;

/** One queued run of a PendingAction. */
public final class ActionRunnable implements Runnable {
    private final PendingAction action;

    /**
     * One instance per queued run; running it twice runs the action twice.
     */
    public ActionRunnable(PendingAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        action.run();
    }
}

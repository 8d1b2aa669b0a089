package app.launcher;

/** Something switched off by DispatchRunnable's default kind. */
public abstract class ToggleTarget {
    /**
     * on is the state to switch the target to.
     */
    public abstract void apply(boolean on);
}

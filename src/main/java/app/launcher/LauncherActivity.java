package app.launcher;

/** An activity that DispatchRunnable's activity kind tells to run its animation. */
public interface LauncherActivity {
    /**
     * Runs the activity's animation when it is told to.
     */
    void animate();
}

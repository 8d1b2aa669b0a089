package app.launcher;

/** Told when the home activity resumes and pauses (through HomeActivityLifecycleCallbacks). */
public interface LifecycleListener extends LauncherLifecycle {
    void onPause();

    @Override
    default void onDetach() {
        onPause();
    }
}

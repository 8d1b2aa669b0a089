package app.launcher;

/** A part of the home screen that follows the home activity: resumed, and paused or gone. */
public interface LauncherLifecycle {
    void onResume();

    void onDetach();
}

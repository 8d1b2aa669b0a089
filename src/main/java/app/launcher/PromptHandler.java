package app.launcher;

/** Told when the remote settings (SettingsStore) change, to check its cards again. */
public interface PromptHandler {
    /**
     * Called on every change, so it may run many times.
     */
    void start();
}

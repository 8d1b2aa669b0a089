package app.launcher;

/** Stand-in for Crashlytics' core object, as far as its crash-marker check reaches: its files. */
public class CrashContext {
    public final CrashFiles files;

    public CrashContext(CrashFiles files) {
        this.files = files;
    }
}

package app.launcher;

/** Something switched off by DispatchRunnable's default kind. */
public abstract class ToggleTarget {
    public static Object value;

    public abstract void apply(boolean on);
}

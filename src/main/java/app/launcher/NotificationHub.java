package app.launcher;

/** Where notification groups report a change of their representative (NotificationGroup). */
public final class NotificationHub {
    /** Told of a group's change; null until one is set, then the group keeps the change itself. */
    public LifecycleCleanup listener;

    public interface LifecycleCleanup {
        /**
         * changed tells whether the representative's content changed, as the group kind decides.
         */
        void onChanged(int id, boolean changed);
    }
}

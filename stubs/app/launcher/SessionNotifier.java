package app.launcher;

import java.util.Set;

/** Stand-in for androidx.work's Schedulers helper: reschedules pending work after a change. */
public final class SessionNotifier {
    public static void notifyFinished(Set<String> store, SessionLock lock, Runnable listener) {
        // The store and lock are ignored; androidx.work's Schedulers reads pending work from the
        // database.
        listener.run();
    }
}

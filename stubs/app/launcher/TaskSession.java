package app.launcher;

import java.util.Set;

/**
 * Stand-in for androidx.work's WorkManagerImpl, as this project's copy of its cancel task reaches
 * it: the store of cancelled work spec ids, the database lock, and the listener that reschedules
 * pending work.
 */
public class TaskSession {
    public final Set<String> store;
    public final SessionLock lock;
    public final Runnable listener;

    public TaskSession(Set<String> store, SessionLock lock, Runnable listener) {
        this.store = store;
        this.lock = lock;
        this.listener = listener;
    }
}

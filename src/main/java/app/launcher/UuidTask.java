/*
 * Runs one request, keyed by its UUID string, through runWithSession under the session lock. It
 * then calls SessionNotifier.notifyFinished with the session's store, lock and listener.
 */
package app.launcher;

import java.util.UUID;

public class UuidTask extends BaseTask {
    public final UUID requestId;
    public final TaskSession session;

    public UuidTask(TaskSession session, UUID requestId) {
        super();
        this.session = session;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        // Handle the request inside the session's guarded section, then notify.
        SessionLock lock = this.session.lock;
        lock.ensureUnlocked();
        lock.acquire();
        try {
            runWithSession(this.session, this.requestId.toString());
            // Skipped if runWithSession throws; the finally still releases the lock, and the
            // exception then skips notifyFinished.
            lock.markSuccessful();
        } finally {
            lock.release();
        }
        TaskSession session2 = this.session;
        SessionNotifier.notifyFinished(session2.store, session2.lock, session2.listener);
    }
}

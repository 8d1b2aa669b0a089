package app.launcher;

import androidx.room.RoomDatabase;

/** Stand-in for androidx.work's WorkDatabase transaction calls, on the real Room database. */
public class SessionLock {
    public final RoomDatabase database;

    public SessionLock(RoomDatabase database) {
        this.database = database;
    }

    public void ensureUnlocked() {
        database.assertNotMainThread();
    }

    public void acquire() {
        database.beginTransaction();
    }

    public void markSuccessful() {
        database.setTransactionSuccessful();
    }

    public void release() {
        database.endTransaction();
    }
}

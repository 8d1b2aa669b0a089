/*
 * Holds a prefixed log tag and the three SQLite side-file suffixes that go with a database file.
 */
package app.launcher;

import androidx.work.Logger;

public class DatabaseFileHelper {
    public static final String helperName;
    public static final String[] journalSuffixes = {"-journal", "-shm", "-wal"};

    static {
        helperName = Logger.tagWithPrefix("WrkDbPathHelper");
    }
}

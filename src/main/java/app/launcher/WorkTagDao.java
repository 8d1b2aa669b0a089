/*
 * Room data access for the WorkTag table, which links tags to work spec ids. The constructor
 * builds an insertion adapter whose statement skips rows that conflict with existing ones. It
 * binds tag and work_spec_id as parameters 1 and 2, and a null field becomes SQL NULL. getTags
 * blocks the calling thread while it runs a distinct-tag query for one work spec id, then returns
 * the tags as a list.
 */
package app.launcher;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class WorkTagDao implements WorkTagDaoBase {
  public final RoomDatabase database;
  public final EntityInsertionAdapter<WorkTagEntity> insertionAdapter;

public WorkTagDao(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<WorkTagEntity>(database) {
        @Override
        public String createQuery() {
            return "INSERT OR IGNORE INTO `WorkTag` (`tag`,`work_spec_id`) VALUES (?,?)";
        }

        @Override
        public void bind(final SupportSQLiteStatement statement, final WorkTagEntity workTagEntity) {
            final String tag = workTagEntity.tag;
            if (tag == null) {
                statement.bindNull(1);
            }
            else {
                statement.bindString(1, tag);
            }
            final String workSpecId = workTagEntity.workSpecId;
            if (workSpecId == null) {
                statement.bindNull(2);
            }
            else {
                statement.bindString(2, workSpecId);
            }
        }
    };
}

public List<String> getTags(final String workSpecId) {
    // The query object comes from a pool, so the finally block releases it and closes the cursor
    // even when reading throws.
    final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?", 1);
    // Binding null makes the filter work_spec_id=NULL, which matches no row in SQL, so the result
    // is an empty list.
    if (workSpecId == null) {
        acquire.bindNull(1);
    }
    else {
        acquire.bindString(1, workSpecId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor query = DBUtil.query(this.database, acquire, false, null);
    try {
        // The list is presized from the cursor count; a query with no rows gives an empty list,
        // never null.
        final ArrayList<String> list = new ArrayList<>(query.getCount());
        while (query.moveToNext()) {
            list.add(query.getString(0));
        }
        return list;
    }
    finally {
        query.close();
        acquire.release();
    }
}
}

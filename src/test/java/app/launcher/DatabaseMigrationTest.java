package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import dralalio.launcher.savesystem.Database;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseMigrationTest {

    @Test
    public void upgradesAVersionOneDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        // The file is made under Database.NAME so that Database.create opens this same file and
        // upgrades it, instead of making a new one.
        SQLiteDatabase old = context.openOrCreateDatabase(Database.NAME, Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE Shortcut (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, type INTEGER NOT NULL DEFAULT 0, package TEXT NOT NULL DEFAULT '', class_name TEXT NOT NULL DEFAULT '', shortcut_id TEXT NOT NULL DEFAULT '', user INTEGER NOT NULL DEFAULT 0, label TEXT NOT NULL DEFAULT '', flags INTEGER NOT NULL)");
        old.execSQL("INSERT INTO Shortcut (id, flags) VALUES (1, 2), (2, 1)");
        old.execSQL("CREATE TABLE Oc (id INTEGER PRIMARY KEY)");
        old.execSQL("INSERT INTO Oc VALUES (1)");
        old.execSQL("CREATE TABLE Feed (id INTEGER NOT NULL PRIMARY KEY, type INTEGER NOT NULL, item_id INTEGER NOT NULL, item_type INTEGER NOT NULL, item_index INTEGER NOT NULL)");
        old.execSQL("INSERT INTO Feed VALUES (7, 1, 70, 2, 0)");
        old.execSQL("CREATE TABLE Survey (id INTEGER)");
        old.execSQL("CREATE TABLE Widget (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, title TEXT NOT NULL, description TEXT NOT NULL, package TEXT NOT NULL, class_name TEXT NOT NULL, user INTEGER NOT NULL, app_widget_id INTEGER NOT NULL, flags INTEGER NOT NULL, margin_mode INTEGER NOT NULL, `left` INTEGER NOT NULL, `top` INTEGER NOT NULL, width INTEGER NOT NULL, height INTEGER NOT NULL)");
        // The stored version is 1, so every upgrade step from 1 on has to run.
        old.setVersion(1);
        old.close();

        Database database = Database.create(context);
        // Opening the database is what runs the upgrade, so the version and table checks come
        // after this line.
        SupportSQLiteDatabase db = database.getOpenHelper().getWritableDatabase();
        assertEquals(4, db.getVersion());
        // The row stored with flags 2 reads 514 (2 + 512) after the upgrade. The row with flags 1
        // stays 1.
        assertEquals("514,1", column(db, "SELECT flags FROM Shortcut ORDER BY id"));
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        // The offset is read at test time. The upgraded Oc row must hold the current default
        // zone's offset and a duration of 0.
        assertEquals(offset + "|0", column(db, "SELECT time_zone_offset || '|' || duration FROM Oc"));
        // the Feed key is now (id, type, item_index): a second index of the same entry fits
        db.execSQL("INSERT INTO Feed VALUES (7, 1, 71, 2, 1, 0)");
        // The row from before the upgrade gets the new sixth column as 0.
        assertEquals("70:0,71:0", column(db, "SELECT item_id || ':' || flags FROM Feed ORDER BY item_index"));
        assertFalse(column(db, "SELECT name FROM sqlite_master WHERE type = 'table'").contains("Survey"));
        // This insert and the one on Activity pass only if the upgrade made these tables with
        // these columns.
        db.execSQL("INSERT INTO Notification (key, package, user, post_time, reference_time, removed_time, time_zone_offset, importance, removed_reason, flags) VALUES ('k', 'p', 0, 1, 1, 0, 0, 3, 0, 0)");
        db.execSQL("INSERT INTO Activity VALUES (1, 100, 5, 0, 0)");
        database.close();
    }

    /**
     * Joins the first column of every row with commas, giving "" for no rows. Integers come back
     * as their text.
     */
    private static String column(SupportSQLiteDatabase db, String sql) {
        StringBuilder out = new StringBuilder();
        try (Cursor cursor = db.query(sql)) {
            while (cursor.moveToNext()) {
                out.append(out.length() > 0 ? "," : "").append(cursor.getString(0));
            }
        }
        return out.toString();
    }
}

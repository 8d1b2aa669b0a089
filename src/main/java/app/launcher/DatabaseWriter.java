package app.launcher;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * What a migration writes the schema through: the database being upgraded.
 */
public final class DatabaseWriter {
    public final SupportSQLiteDatabase db;

    public DatabaseWriter(SupportSQLiteDatabase db) {
        this.db = db;
    }

    /**
     * execute and execSQL both pass the statement to db unchanged.
     */
    public void execute(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }
}

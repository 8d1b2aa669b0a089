package app.launcher;

public final class SqlStatements {
    /** Runs each statement in order. */
    public static void execAll(DatabaseWriter db, String... statements) {
        for (String sql : statements) {
            // If a statement throws, the statements after it are not run.
            db.execSQL(sql);
        }
    }
}

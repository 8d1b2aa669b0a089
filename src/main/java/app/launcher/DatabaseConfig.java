/*
 * Holds Room database settings in public final fields, all set once by the long constructor.
 * requiresMigration decides from the downgrade and multi-instance flags whether a version change
 * needs migration handling.
 */
package app.launcher;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class DatabaseConfig {
    public final boolean allowDowngrade;
    public final boolean allowMainThread;
    public final List<Object> callbacks;
    public final Context context;
    public final String databaseName;
    public final RoomDatabase.MigrationContainer errorHandler;
    public final boolean multiInstanceEnabled;
    public final SupportSQLiteOpenHelper.Factory openFactory;
    public final Executor queryExecutor;
    public final List<Migration> migrations;
    public final Executor transactionExecutor;
    public final int version;

    @SuppressLint("LambdaLast")
    public DatabaseConfig(Context context, String databaseName, SupportSQLiteOpenHelper.Factory factory, RoomDatabase.MigrationContainer errorHandler, List migrations, boolean allowMainThread, int version, Executor queryExecutor, Executor transactionExecutor, boolean z2, boolean multiInstanceEnabled, boolean allowDowngrade, Set set, String str2, File file, Callable callable, List callbacks) {
        this.openFactory = factory;
        this.context = context;
        this.databaseName = databaseName;
        this.errorHandler = errorHandler;
        this.migrations = migrations;
        this.allowMainThread = allowMainThread;
        this.version = version;
        this.queryExecutor = queryExecutor;
        this.transactionExecutor = transactionExecutor;
        this.multiInstanceEnabled = multiInstanceEnabled;
        this.allowDowngrade = allowDowngrade;
        // A null callbacks list becomes an empty list, so readers can iterate without a null
        // check; a non-null list is stored as given.
        this.callbacks = callbacks == null ? Collections.emptyList() : callbacks;
    }

    /**
     * Returns false for a downgrade (oldVersion greater than newVersion) when allowDowngrade is
     * set; otherwise the answer is multiInstanceEnabled, whatever the versions. For example, 5 to
     * 3 with downgrades allowed gives false, while 3 to 5 gives true only when
     * multiInstanceEnabled is true.
     */
    public boolean requiresMigration(int oldVersion, int newVersion) {
        if ((oldVersion > newVersion) && this.allowDowngrade) {
            return false;
        }
        if (this.multiInstanceEnabled) {
            return true;
        }
        return false;
    }
}

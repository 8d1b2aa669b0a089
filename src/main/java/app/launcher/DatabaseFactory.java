package app.launcher;

import android.content.Context;
import dralalio.launcher.savesystem.Database;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/**
 * Makes the Database from the container's Context.
 */
public final class DatabaseFactory extends AbstractArityFunction implements Function2 {
    public static final DatabaseFactory instance = new DatabaseFactory();

    public DatabaseFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // Only the Context is resolved and the request is not read. Every call goes through
        // Database.create.
        return Database.create((Context) ((ServiceContainer) container).resolve(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    }
}

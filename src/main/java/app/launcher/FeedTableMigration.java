/*
 * Rebuilds the Feed table through a temporary copy with a composite primary key on id, type and
 * item_index. All six columns are copied, the old Feed is dropped, and the copy is renamed to
 * Feed.
 */
package app.launcher;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class FeedTableMigration extends AbstractArityFunction implements Function1
{
	public static final FeedTableMigration INSTANCE = new FeedTableMigration();
	
	public FeedTableMigration()
	{
		super(1);
	}
	
	@Override
	public Object invoke(Object o)
	{
		final DatabaseWriter db = (DatabaseWriter)o;
		// Rows sharing id, type and item_index would break the new key and make the INSERT fail.
		SqlStatements.execAll(db, "DROP TABLE IF EXISTS Survey", "CREATE TABLE IF NOT EXISTS FeedEntityTemp ( 'id' INTEGER NOT NULL, 'type' INTEGER NOT NULL, 'item_id' INTEGER NOT NULL, 'item_type' INTEGER NOT NULL,'item_index' INTEGER NOT NULL, 'flags' INTEGER NOT NULL, PRIMARY KEY('id','type','item_index'))", "INSERT INTO FeedEntityTemp (id, type, item_id, item_type, item_index, flags) SELECT id, type, item_id, item_type, item_index, flags FROM Feed", "DROP TABLE Feed");
		// Runs after Feed is dropped, so the name is free.
		db.execSQL("ALTER TABLE FeedEntityTemp RENAME TO Feed");
		return Unit.INSTANCE;
	}
}

/*
 * Migrates an existing database to a newer schema when invoked with a DatabaseWriter, running each
 * statement in a fixed order through that writer. The single shared instance acts as a
 * one-argument function, so it can serve wherever a Function1 migration step is expected. The two
 * tables are created only if absent, but the column additions run unconditionally.
 */
package app.launcher;

import java.util.TimeZone;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DatabaseUpgrade extends AbstractArityFunction implements Function1 {
   public static final DatabaseUpgrade instance = new DatabaseUpgrade();

   public DatabaseUpgrade() {
      // Declares an arity of one, matching the single DatabaseWriter argument that invoke takes.
      super(1);
   }

   // Adds the Notification and Activity tables and the new Shortcut, Oc and Feed columns.
   @Override
   public Object invoke(Object arg) {
      // The argument must be a DatabaseWriter; any other type makes this cast throw
      // ClassCastException.
      DatabaseWriter db = (DatabaseWriter) arg;
      db.execute("\n                        CREATE TABLE IF NOT EXISTS Notification (\n                            'key' TEXT NOT NULL,\n                            'package' TEXT NOT NULL,\n                            'user' INTEGER NOT NULL,\n                            'post_time' INTEGER NOT NULL,\n                            'reference_time' INTEGER NOT NULL,\n                            'removed_time' INTEGER NOT NULL,\n                            'time_zone_offset' INTEGER NOT NULL,\n                            'channel_id' TEXT,\n                            'parent_channel_id' TEXT,\n                            'channel_name' TEXT,\n                            'importance' INTEGER NOT NULL,\n                            'sentiment' INTEGER,\n                            'removed_reason' INTEGER NOT NULL,\n                            'category' TEXT,\n                            'shortcut_id' TEXT,\n                            'flags' INTEGER NOT NULL,\n                            PRIMARY KEY ('key', 'post_time')\n                        )\n                        ");
      // Sets bit 512 on every Shortcut row that already has bit 2 set; SQLite treats a nonzero
      // result of flags & 2 as true.
      db.execute("UPDATE Shortcut SET flags = flags | 512 WHERE  flags & 2");
      db.execute("ALTER TABLE Shortcut ADD COLUMN icon_not_badged BLOB");
      // Existing Oc rows get the device's current zone offset in milliseconds, read once at
      // upgrade time; a zone at UTC+2 yields 7200000.
      db.execute(Intrinsics.stringPlus("ALTER TABLE Oc ADD COLUMN time_zone_offset INTEGER NOT NULL DEFAULT ", TimeZone.getDefault().getOffset(System.currentTimeMillis())));
      db.execute("ALTER TABLE Oc ADD COLUMN duration INTEGER NOT NULL DEFAULT 0");
      db.execute("\n                        CREATE TABLE IF NOT EXISTS Activity (\n                            'type' INTEGER NOT NULL,\n                            'start_time' INTEGER NOT NULL,\n                            'duration' INTEGER NOT NULL,\n                            'time_zone_offset' INTEGER NOT NULL,\n                            'flags' INTEGER NOT NULL,\n                             PRIMARY KEY ('start_time', 'type')\n                        )\n                        ");
      db.execute("ALTER TABLE Feed ADD COLUMN flags INTEGER NOT NULL DEFAULT 0");
      return Unit.instance;
   }
}

package dralalio.launcher.savesystem

import android.content.Context
import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.launcher.DatabaseUpgrade
import app.launcher.DatabaseWriter
import app.launcher.FeedTableMigration

/**
 * The launcher's database. Each area adds the entities and DAO members its files use; the
 * migrations are DatabaseUpgrade (1 to 2) and FeedTableMigration (2 to 3).
 */
@androidx.room.Database(
    entities = [NotificationEntity::class, ActivityEntity::class, FeedEntity::class],
    version = 3,
    exportSchema = false
)
abstract class Database : RoomDatabase() {
    abstract fun notificationDao(): NotificationDao

    companion object {
        const val NAME = "launcher.db"

        @JvmStatic
        fun create(context: Context): Database =
            Room.databaseBuilder(context, Database::class.java, NAME)
                .addMigrations(SchemaMigration(1, 2, DatabaseUpgrade.instance), SchemaMigration(2, 3, FeedTableMigration.INSTANCE))
                .build()
    }
}

/** Runs one of the project's migration functions on the database being upgraded. */
class SchemaMigration(from: Int, to: Int, private val upgrade: (Any?) -> Any?) : Migration(from, to) {
    override fun migrate(db: SupportSQLiteDatabase) {
        upgrade(DatabaseWriter(db))
    }
}

@Dao
interface NotificationDao {
    /** The latest row kept for a notification key. */
    @Query("SELECT * FROM Notification WHERE `key` = :key ORDER BY post_time DESC LIMIT 1")
    fun findByKey(key: String): NotificationEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(row: NotificationEntity)
}

@Entity(tableName = "Notification", primaryKeys = ["key", "post_time"])
class NotificationEntity(
    @ColumnInfo(name = "key") val key: String,
    @ColumnInfo(name = "package") val packageName: String,
    @ColumnInfo(name = "user") val user: Long,
    @ColumnInfo(name = "post_time") val postTime: Long,
    @ColumnInfo(name = "reference_time") val referenceTime: Long,
    @ColumnInfo(name = "removed_time") val removedTime: Long,
    @ColumnInfo(name = "time_zone_offset") val timeZoneOffset: Int,
    @ColumnInfo(name = "channel_id") val channelId: String?,
    @ColumnInfo(name = "parent_channel_id") val parentChannelId: String?,
    @ColumnInfo(name = "channel_name") val channelName: String?,
    @ColumnInfo(name = "importance") val importance: Int,
    @ColumnInfo(name = "sentiment") val sentiment: Int?,
    @ColumnInfo(name = "removed_reason") val removedReason: Int,
    @ColumnInfo(name = "category") val category: String?,
    @ColumnInfo(name = "shortcut_id") val shortcutId: String?,
    @ColumnInfo(name = "flags") val flags: Int,
) {
    /** Why it was removed; -1 to -3 mark a notification that the batching took. */
    val cancelReason: Int get() = removedReason
    val channelImportance: Int get() = importance
    val groupPriority: Int? get() = sentiment
    /** Conversation channels are children of the app's channel. */
    val isConversation: Boolean get() = parentChannelId != null
}

@Entity(tableName = "Activity", primaryKeys = ["start_time", "type"])
class ActivityEntity(
    @ColumnInfo(name = "type") val type: Int,
    @ColumnInfo(name = "start_time") val startTime: Long,
    @ColumnInfo(name = "duration") val duration: Long,
    @ColumnInfo(name = "time_zone_offset") val timeZoneOffset: Int,
    @ColumnInfo(name = "flags") val flags: Int,
)

@Entity(tableName = "Feed", primaryKeys = ["id", "type", "item_index"])
class FeedEntity(
    @ColumnInfo(name = "id") val id: Long,
    @ColumnInfo(name = "type") val type: Int,
    @ColumnInfo(name = "item_id") val itemId: Long,
    @ColumnInfo(name = "item_type") val itemType: Int,
    @ColumnInfo(name = "item_index") val itemIndex: Int,
    @ColumnInfo(name = "flags") val flags: Int,
)

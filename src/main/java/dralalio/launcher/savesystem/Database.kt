package dralalio.launcher.savesystem

import android.content.Context
import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.launcher.AppComponent
import app.launcher.DatabaseUpgrade
import app.launcher.DatabaseWriter
import app.launcher.FeedTableMigration
import app.launcher.UsageEvent
import app.launcher.WidgetDao
import app.launcher.WidgetData
import android.content.pm.PackageManager
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The launcher's database. Each area adds the entities and DAO members its files use; the
 * migrations are DatabaseUpgrade (1 to 2), FeedTableMigration (2 to 3) and UsageEventTable (3 to 4).
 */
@androidx.room.Database(
    entities = [NotificationEntity::class, ActivityEntity::class, FeedEntity::class, UsageEvent::class, WidgetData::class, app.launcher.ShortcutEntity::class],
    version = 4,
    exportSchema = false
)
abstract class Database : RoomDatabase() {
    abstract fun notificationDao(): NotificationDao
    abstract fun eventRepository(): ActivityDao
    /** The screen-on spans (type 1 of the activity events). */
    fun screenSessionDao(): ActivityDao = eventRepository()
    abstract fun usageEventDao(): UsageEventDao
    abstract fun widgetDao(): WidgetDao
    abstract fun shortcutDao(): app.launcher.ShortcutDao
    /** The feed rows that refer to items (LauncherModel marks those of a removed item). */
    abstract fun writableTable(): FeedStateDao
    /** The items' own rows, by key kind. */
    fun entryTable() = ItemRows(this)

    /**
     * Not a Room DAO. It is set in create right after build, so a Database not made through create
     * has none, and packageDao throws.
     */
    private lateinit var packages: PackageDao
    /** The installed packages, from the package manager of the context that the database was created with. */
    fun packageDao(): PackageDao = packages

    companion object {
        /**
         * The database file's name. Changing it makes Room open a new, empty database.
         */
        const val NAME = "launcher.db"

        @JvmStatic
        fun create(context: Context): Database =
            Room.databaseBuilder(context, Database::class.java, NAME)
                .addMigrations(SchemaMigration(1, 2, DatabaseUpgrade.instance), SchemaMigration(2, 3, FeedTableMigration.INSTANCE), UsageEventTable)
                .build().also { it.packages = PackageDao(context.packageManager) }
    }
}

/** Runs one of the project's migration functions on the database being upgraded. */
class SchemaMigration(from: Int, to: Int, private val upgrade: (Any?) -> Any?) : Migration(from, to) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // The upgrade function gets the database wrapped in DatabaseWriter; whatever it returns is
        // dropped.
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

    /** The notifications posted in a time window, oldest first. */
    @Query("SELECT * FROM Notification WHERE post_time >= :start AND post_time < :end ORDER BY post_time")
    fun getInRange(start: Long, end: Long): List<NotificationEntity>
}

/**
 * One row per key and post time: a repost with a new `when` adds a row, while the same post
 * replaces its own row.
 */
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
    /** As a use of its app in the overuse survey: a notification at its post time. */
    val time: Long get() = postTime
    /**
     * Every row counts as a notification interruption in the usage survey.
     */
    val type: Int get() = android.app.usage.UsageEvents.Event.NOTIFICATION_INTERRUPTION
    fun componentKey(user: android.os.UserHandle) = app.launcher.AppInfo(packageName, user)
}

/**
 * One row per start time and type. With REPLACE on insert, two events of the same type starting at
 * the same millisecond keep only the later one.
 */
@Entity(tableName = "Activity", primaryKeys = ["start_time", "type"])
class ActivityEntity(
    @ColumnInfo(name = "type") val type: Int,
    @ColumnInfo(name = "start_time") val startTime: Long,
    @ColumnInfo(name = "duration") val duration: Long,
    @ColumnInfo(name = "time_zone_offset") val timeZoneOffset: Int,
    @ColumnInfo(name = "flags") val flags: Int,
) {
    /** An event of the given type from start to end (wall-clock ms), in the time zone of its start. */
    val start: Long get() = startTime

    /**
     * Room doesn't use this constructor. duration is end - start, so 9:00 to 9:30 gives 1,800,000
     * ms. The offset is the one in force at the start, and flags are 0.
     */
    @Ignore
    constructor(app: AppComponent, type: Int, start: Long, end: Long) :
        this(type, start, end - start, TimeZone.getDefault().getOffset(start), 0)
}

/**
 * The activity events: activities, sleep and screen-on spans (ActivityAnalyticsManager). The
 * suspending members run the queries on the IO dispatcher (Room 2.6.1's processor can't read the
 * metadata of Kotlin 2.1's Continuation, so the DAO methods themselves don't suspend).
 */
@Dao
abstract class ActivityDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(events: List<ActivityEntity>)

    @Query("SELECT * FROM Activity ORDER BY start_time")
    abstract fun selectAll(): List<ActivityEntity>

    /** The screen-on spans that overlap a time window, by start. */
    @Query("SELECT * FROM Activity WHERE type = 1 AND start_time + duration > :start AND start_time < :end ORDER BY start_time")
    abstract fun getInRange(start: Long, end: Long): List<ActivityEntity>

    suspend fun saveEvent(event: ActivityEntity) = saveEvents(listOf(event))

    /**
     * The whole list goes into one insert call on the IO dispatcher; an empty list inserts
     * nothing.
     */
    suspend fun saveEvents(events: List<ActivityEntity>) = withContext(Dispatchers.IO) { insert(events) }

    suspend fun loadEvents() = withContext(Dispatchers.IO) { selectAll() }
}

@Dao
abstract class UsageEventDao {
    /**
     * Default conflict strategy (ABORT): a duplicate key throws instead of replacing the row.
     */
    @Insert
    abstract fun add(event: UsageEvent)

    suspend fun insert(event: UsageEvent) = withContext(Dispatchers.IO) { add(event) }
}

/** Version 4 adds the usage events. */
object UsageEventTable : Migration(3, 4) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // IF NOT EXISTS makes running it twice harmless. The columns must match what Room expects
        // of UsageEvent, or its schema check fails when the database opens.
        db.execSQL("CREATE TABLE IF NOT EXISTS UsageEvent ('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'key' TEXT NOT NULL, 'type' INTEGER NOT NULL, 'time' INTEGER NOT NULL, 'time_zone_offset' INTEGER NOT NULL)")
    }
}

/**
 * item_index is part of the key, so it tells apart the items of one feed id and type.
 */
@Entity(tableName = "Feed", primaryKeys = ["id", "type", "item_index"])
class FeedEntity(
    @ColumnInfo(name = "id") val id: Long,
    @ColumnInfo(name = "type") val type: Int,
    @ColumnInfo(name = "item_id") val itemId: Long,
    @ColumnInfo(name = "item_type") val itemType: Int,
    @ColumnInfo(name = "item_index") val itemIndex: Int,
    @ColumnInfo(name = "flags") val flags: Int,
)

/** Counts which of the given packages are installed. */
class PackageDao(private val packageManager: PackageManager) {
    /**
     * Asks the package manager for each name; a name it can't find counts as not installed, and an
     * empty list gives 0.
     */
    fun countInstalled(packageNames: List<String>): Int = packageNames.count { name ->
        try {
            packageManager.getPackageInfo(name, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}

/**
 * The update touches every feed row with that item_id; when none match, nothing changes.
 */
@Dao
abstract class FeedStateDao {
    /** Sets the state (flags) of the feed rows that refer to the item with this packed key. */
    @Query("UPDATE Feed SET flags = :state WHERE item_id = :itemRowId")
    abstract fun setState(itemRowId: Long, state: Int)
}

/** Deletes an item's own row: kind 1 a widget, kind 2 a shortcut (app slots have none). */
class ItemRows(private val database: Database) {
    fun delete(id: Int, kind: Int) {
        // Any other kind has no row of its own, so nothing is deleted.
        when (kind) {
            1 -> database.widgetDao().delete(id)
            2 -> database.shortcutDao().deleteItems(listOf(id))
        }
    }
}

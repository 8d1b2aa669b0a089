package app.launcher

import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query

/**
 * A stored shortcut (the Shortcut table): type 0 for an app's shortcut from LauncherApps, its
 * package, activity, shortcut id and user serial, its label, and its flags (FLAG_PINNED,
 * FLAG_IN_LIST: shown in the app list).
 */
@Entity(tableName = "Shortcut")
class ShortcutEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") var id: Int = 0,
    @ColumnInfo(name = "type") var type: Int = 0,
    @ColumnInfo(name = "package") var packageName: String = "",
    @ColumnInfo(name = "class_name") var className: String = "",
    @ColumnInfo(name = "shortcut_id") var shortcutId: String = "",
    @ColumnInfo(name = "user") var user: Long = 0,
    @ColumnInfo(name = "label") var label: String = "",
    @ColumnInfo(name = "flags") var flags: Int = 0,
    /** Added by the upgrade from version 1 (DatabaseUpgrade); nothing reads it yet. */
    @ColumnInfo(name = "icon_not_badged") var iconNotBadged: ByteArray? = null,
) {
    /** The key a stored shortcut is found by: its shortcut id (a new id for the launcher's own kinds). */
    val key: String get() = shortcutId

    /** The flags as the shortcut selection reads them (0x10: keeps a place among an app's shortcuts). */
    val customFlags: Int get() = flags

    /** The labels the rename dialog offers: the stored label is the shortcut's short label. */
    val shortLabel: String? get() = label.ifEmpty { null }
    val longLabel: String get() = label

    companion object {
        const val FLAG_PINNED = 1
        const val FLAG_IN_LIST = 0x200
        /** The kinds: an app's shortcut (0), a Sesame shortcut (1), an installed legacy intent (2), an own empty one (3). */
        const val TYPE_SESAME = 1
        const val TYPE_LEGACY = 2
        const val TYPE_CUSTOM = 3
    }
}

@Dao
abstract class ShortcutDao {
    @Query("SELECT * FROM Shortcut ORDER BY id")
    abstract fun getAll(): List<ShortcutEntity>

    /** The ids of the stored shortcuts of a type. */
    @Query("SELECT id FROM Shortcut WHERE type = :type")
    abstract fun getIds(type: Int): List<Int>

    @Query("DELETE FROM Shortcut WHERE id IN (:ids)")
    abstract fun deleteItems(ids: List<Int>)

    /** Stores the shortcuts, replacing rows with the same id. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun findItemSafe(items: List<ShortcutEntity>)

    /** An app's stored Sesame shortcuts (ShortcutsController.loadAppShortcuts). */
    @Query("SELECT * FROM Shortcut WHERE type = 1 AND package = :packageName AND (class_name = :className OR class_name = '') AND user = :user ORDER BY id")
    abstract fun getStoredShortcuts(packageName: String, className: String, user: Long): List<ShortcutEntity>

    /** An app's stored shortcuts of every kind. */
    @Query("SELECT * FROM Shortcut WHERE package = :packageName AND (class_name = :className OR class_name = '') AND user = :user ORDER BY id")
    abstract fun getShortcuts(packageName: String, className: String, user: Long): MutableList<ShortcutEntity>

    /** A package's stored app shortcuts (type 0) under a user serial. */
    @Query("SELECT * FROM Shortcut WHERE type = 0 AND package = :packageName AND user = :user")
    abstract fun getForPackage(packageName: String, user: Long): List<ShortcutEntity>

    @Insert
    abstract fun insert(item: ShortcutEntity)

    @androidx.room.Update
    abstract fun update(item: ShortcutEntity)

    @Query("SELECT id FROM Shortcut WHERE shortcut_id = :key ORDER BY id DESC LIMIT 1")
    abstract fun getIdByKey(key: String): Int

    @Query("SELECT id FROM Shortcut WHERE package = :packageName AND shortcut_id = :key ORDER BY id DESC LIMIT 1")
    abstract fun findId(packageName: String, key: String): Int?

    @Query("SELECT * FROM Shortcut WHERE package = :packageName AND shortcut_id = :shortcutId AND user = :user LIMIT 1")
    abstract fun findShortcut(packageName: String, shortcutId: String, user: Long): ShortcutEntity?

    @Query("SELECT * FROM Shortcut WHERE id = :id")
    abstract fun getByKey(id: Int): ShortcutEntity?

    @Query("SELECT * FROM Shortcut WHERE id = :id")
    abstract fun findById(id: Int): ShortcutEntity?

    /** The stored shortcut of an id (IconPackController). */
    @Query("SELECT * FROM Shortcut WHERE id = :id")
    abstract fun find(id: Int): ShortcutEntity?
}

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
    companion object {
        const val FLAG_PINNED = 1
        const val FLAG_IN_LIST = 0x200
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

    @Query("SELECT * FROM Shortcut WHERE id = :id")
    abstract fun find(id: Int): ShortcutEntity?

    @androidx.room.Update
    abstract fun update(item: ShortcutEntity)
}

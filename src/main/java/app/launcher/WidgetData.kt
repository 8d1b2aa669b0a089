package app.launcher

import android.os.UserHandle
import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.Query
import androidx.room.Update

/**
 * A home-screen widget as stored: its provider (package, class and user), the app widget id,
 * the restore flags, and its size: the width in percent of the available width and the height
 * in dp.
 */
@Entity(tableName = "Widget")
class WidgetData(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") var id: Int = 0,
    @ColumnInfo(name = "title") var title: String = "",
    @ColumnInfo(name = "description") var description: String = "",
    @ColumnInfo(name = "package") var providerPackage: String = "",
    /** The provider's class name. */
    @ColumnInfo(name = "class_name") var className: String = "",
    /** The Android user id of the provider's profile. */
    @ColumnInfo(name = "user") var user: Int = 0,
    @ColumnInfo(name = "app_widget_id") var appWidgetId: Int = 0,
    @ColumnInfo(name = "flags") var flags: Int = 0,
    @ColumnInfo(name = "margin_mode") var marginMode: Int = 0,
    @ColumnInfo(name = "left") var left: Int = 0,
    @ColumnInfo(name = "top") var top: Int = 0,
    /** The width in percent of the available width (widthPercent). */
    @ColumnInfo(name = "width") var width: Int = 100,
    /** The height in dp (heightDp). */
    @ColumnInfo(name = "height") var height: Int = 0,
) {
    val widthPercent: Int get() = width
    val heightDp: Int get() = height
    /**
     * Each Android user owns a block of PER_USER_RANGE uids, so user 10 gives uid 1000000, whose
     * handle is user 10 again.
     */
    val providerUser: UserHandle get() = UserHandle.getUserHandleForUid(user * PER_USER_RANGE)

    companion object {
        /** The uids of one Android user span this range. */
        private const val PER_USER_RANGE = 100000
    }
}

@Dao
abstract class WidgetDao {
    /**
     * Null when no row has this id.
     */
    @Query("SELECT * FROM Widget WHERE id = :id")
    abstract fun findWidget(id: Int): WidgetData?

    @Update
    abstract fun update(widget: WidgetData)

    /**
     * Changes only the two size columns and leaves the rest of the row as it is.
     */
    @Query("UPDATE Widget SET width = :widthPercent, height = :heightDp WHERE id = :id")
    abstract fun updateSize(id: Int, widthPercent: Int, heightDp: Int)

    /**
     * One value per row, duplicates included, in no set order.
     */
    @Query("SELECT app_widget_id FROM Widget")
    abstract fun appWidgetIds(): List<Int>

    @Query("DELETE FROM Widget WHERE id = :id")
    abstract fun delete(id: Int)

    @Query("SELECT * FROM Widget ORDER BY id")
    abstract fun getAll(): List<WidgetData>

    /**
     * Returns the new row id; an id of 0 lets Room generate one.
     */
    @androidx.room.Insert
    abstract fun insert(widget: WidgetData): Long
}

/** The sizes a widget may be resized between, in pixels. */
class WidgetSizeOptions(@JvmField val minHeight: Int, @JvmField val maxHeight: Int)

/** The height a widget takes within its size options: its own height, kept between the minimum and the maximum. */
fun widgetSpec(height: Int, options: WidgetSizeOptions): Int =
    maxOf(options.minHeight, minOf(height, options.maxHeight))

/*
 * Refreshes the stored shortcut items in the background as soon as an instance is built, and
 * renders drawables into sized list icons. The init block launches a coroutine on the repository.
 * Inside the model's runSuspend it first purges cached items, then builds fresh shortcut items for
 * every user profile and hands them to the DAO. The callback receives true only if both steps
 * finish without an exception.
 */
package app.launcher

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import kotlinx.coroutines.launch
import kotlin.Unit

class IconLoader(val repository: LauncherComponent2, val iconFactory: ShortcutBuilder,
                 val resultCallback: (Boolean) -> Unit) {
    init {
        repository.launch {
            // Stays false on any early return, so the callback still runs but reports failure.
            var result = false
            repository.model.runSuspend {
                val shortcutFactory = ShortcutFactory(repository)
                val shortcutDao = repository.database.shortcutDao()

                try {
                    // Ids from getIds(0) are first removed from the model as ItemKey2 keys, and
                    // only then are their rows deleted; an empty list skips both calls.
                    val deletedCache = shortcutDao.getIds(0)
                    if (!deletedCache.isEmpty()) {
                        val c = deletedCache.map { ItemKey2(it, 2) }
                        removeAll(c)
                        shortcutDao.deleteItems(deletedCache)
                    }
                } catch (e: Exception) {
                    CrashReporter.logError(e)

                    // Returning here skips the rebuild entirely.
                    return@runSuspend
                }

                // One list of items per user profile, flattened
                val systemShortcuts = repository.profiles.profiles.flatMap {
                    iconFactory.getItemId(iconFactory.source, null, it)
                }.map { shortcutFactory.buildItemFromInfo(it, false) }

                try {
                    shortcutDao.findItemSafe(systemShortcuts)
                } catch (e: Exception) {
                    // Unlike a failed purge, this failure is not logged.
                    return@runSuspend
                }

                result = true
            }

            resultCallback(result)
        }
    }

    companion object {
        /**
         * The drawable as a list icon: drawn at the platform's app icon size scaled by key (the
         * icon size percentage of the icon settings), on a round chip of chipColor when
         * createChip (the drawable then takes the inner two thirds).
         */
        @JvmStatic
        @JvmOverloads
        fun load(key: Int, drawable: Drawable, chipColor: Int = Color.WHITE, createChip: Boolean = true): Drawable {
            val resources = Resources.getSystem()
            // For example, an app icon size of 192 px with key 50 gives 96; maxOf keeps a key of 0
            // from producing a zero-size bitmap, which createBitmap rejects.
            val size = maxOf(1, resources.getDimensionPixelSize(android.R.dimen.app_icon_size) * key / 100)
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            if (createChip) {
                val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = chipColor }
                canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
                // With size 96 the drawable spans 16 to 80 on each axis, inside the circle of
                // radius 48.
                drawable.setBounds(size / 6, size / 6, size - size / 6, size - size / 6)
            } else {
                drawable.setBounds(0, 0, size, size)
            }
            drawable.draw(canvas)
            return BitmapDrawable(resources, bitmap)
        }
    }
}

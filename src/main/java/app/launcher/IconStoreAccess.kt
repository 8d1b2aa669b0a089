package app.launcher

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable

/** The icon cache's store of icons (IconStore in the container). */
class IconStoreAccess(private val component: AppComponent) {
    /**
     * Looked up in the component on every call, not kept.
     */
    fun store(): IconStore = component.get<IconStore>()

    /** Draws the home screen's icons again, at the size now set. */
    fun refresh(app: AppComponent) {
        // Redraws every row of the app list of the app passed in, not of the component.
        app.appList.adapter.notifyDataSetChanged()
    }
}

enum class IconMode {
    defaultMode;
}

/** Draws icons at the launcher's icon size. */
class IconFactory(private val component: AppComponent) {
    /**
     * Returns this same factory.
     */
    fun bitmaps(): IconFactory = this

    /** The icon size in pixels: the platform's app icon size. */
    fun size(): Int = component.context.resources.getDimensionPixelSize(android.R.dimen.app_icon_size).coerceAtLeast(1)

    /** The drawable drawn on a square bitmap of the size; filter smooths the scaling. */
    fun getDisplayIcon(drawable: Drawable, mode: IconMode, size: Int, filter: Boolean): Bitmap {
        // Sets the drawable's bounds and filter flag, which stay changed after the call.
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, size, size)
        drawable.isFilterBitmap = filter
        drawable.draw(Canvas(bitmap))
        return bitmap
    }
}

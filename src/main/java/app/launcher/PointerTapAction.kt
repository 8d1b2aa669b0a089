package app.launcher

import kotlin.Unit
import android.app.Activity
import android.app.WallpaperManager
import android.graphics.Point
import java.lang.ref.WeakReference

/**
 * A tap on the at-a-glance tile, handed to the wallpaper as a tap at its screen point
 * (WallpaperManager.COMMAND_TAP, as a live wallpaper takes taps on the home screen).
 */
class PointerTapAction(private val holder: GlanceTileHolder, private val point: Point) : (WeakReference<Activity>) -> Unit {
    override fun invoke(activity: WeakReference<Activity>) {
        // Without a live activity whose window is attached there is no token to send with, so the
        // tap is dropped.
        val token = activity.get()?.window?.decorView?.windowToken ?: return
        WallpaperManager.getInstance(holder.context)
            .sendWallpaperCommand(token, WallpaperManager.COMMAND_TAP, point.x, point.y, 0, null)
    }
}

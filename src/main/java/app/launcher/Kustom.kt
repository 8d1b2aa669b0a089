package app.launcher

import android.content.Context
import android.content.pm.PackageManager

/** The Kustom apps (wallpaper and widget) that take the launcher's variables by broadcast. */
class Kustom(@JvmField val context: Context) {
    val wallpaperApp = App("org.kustom.wallpaper")
    val widgetApp = App("org.kustom.widget")

    inner class App(private val packageName: String) {
        val installed: Boolean
            get() = try {
                // Flag 0 asks for the bare package info. Only whether the call succeeds is used.
                context.packageManager.getPackageInfo(packageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
    }
}

package app.launcher

import android.content.Context
import android.content.pm.PackageManager

/** Sesame (ninja.sesame.app.edge), whose search the launcher's search can use once it is installed. */
class SesameIntegration(private val context: Context) {
    fun isActive(): Boolean = try {
        context.packageManager.getPackageInfo("ninja.sesame.app.edge", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

package app.launcher

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import kotlinx.coroutines.flow.MutableStateFlow

/** Sesame (ninja.sesame.app.edge), whose search the launcher's search can use once it is installed. */
class SesameIntegration(private val context: Context) {
    /**
     * Active means only that the package is installed; getPackageInfo throws NameNotFoundException
     * when it is not.
     */
    fun isActive(): Boolean = try {
        context.packageManager.getPackageInfo(PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** Whether Sesame is active, published again when its package is added, changed or removed. */
    val handler = MutableStateFlow(isActive())

    /**
     * handler is declared above, so it is already set when the receiver is registered.
     */
    init {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED)
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        // Package broadcasts carry a package: URI; without this scheme the filter matches none of
        // them.
        filter.addDataScheme("package")
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Only Sesame's own package re-reads the state; schemeSpecificPart is the package
                // name.
                if (intent.data?.schemeSpecificPart == PACKAGE) handler.value = isActive()
            }
        }, filter)
    }

    private companion object {
        const val PACKAGE = "ninja.sesame.app.edge"
    }
}

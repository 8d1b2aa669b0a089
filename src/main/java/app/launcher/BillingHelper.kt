package app.launcher

import android.content.Context
import dralalio.launcher.core.LauncherApplication

/** The billing connection that the purchase screen's loads and purchases run in. */
object BillingHelper {
    private var billing: ContentSource? = null

    /** Binds the helper to the app's billing manager. */
    fun initialize(context: Context) {
        // Until this runs, billing is null and no connection is made.
        billing = LauncherApplication.getInstance(context).repository
    }

    /** Runs [block] with billing connected. */
    suspend fun <T> withConnection(block: suspend () -> T): T {
        // With no billing bound, block still runs, unconnected.
        billing?.connect()
        return block()
    }
}

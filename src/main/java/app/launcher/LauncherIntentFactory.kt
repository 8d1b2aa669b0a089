package app.launcher

import android.content.Context
import android.content.Intent
import android.net.Uri

/** The app store's listing of a package. */
object LauncherIntentFactory {
    @JvmStatic
    fun create(context: Context, packageName: String): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
}

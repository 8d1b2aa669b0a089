package app.launcher

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import dralalio.launcher.R

/** Opens a web page in the browser, or says that no app can. */
object UrlOpener {
    @JvmStatic
    fun open(context: Context, url: String) {
        try {
            context.startActivity(AppUtils.withNewTaskFlags(Intent(Intent.ACTION_VIEW, Uri.parse(url)), false, 0))
        } catch (e: ActivityNotFoundException) {
            ErrorToaster.show(context, R.string.error_app_not_available, context, 0)
        }
    }
}

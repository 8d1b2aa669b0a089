package app.launcher

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import dralalio.launcher.R

/** Opens a web page in the browser. */
object UrlOpener {
    @JvmStatic
    fun open(context: Context, url: String) {
        try {
            // NEW_TASK lets a context that is not an activity start the browser.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            // With no app able to open the URL, a short toast is shown instead of a crash.
            Toast.makeText(context, R.string.error_app_not_available, Toast.LENGTH_SHORT).show()
        }
    }
}

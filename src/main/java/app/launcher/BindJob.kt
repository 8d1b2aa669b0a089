package app.launcher

import android.content.pm.ApplicationInfo
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import dralalio.launcher.icon.ApplyIconPackActivity
import dralalio.launcher.icon.BindIconPackItem
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** HeaderBinder's job: loads the icon pack's label and icon, then shows the hidden content. */
class BindJob(
    private val contentWrapper: View,
    private val textView: TextView,
    private val imageView: ImageView,
    private val activity: ApplyIconPackActivity,
    @Suppress("UNUSED_PARAMETER") dialog: DialogContext,
    private val appInfo: ApplicationInfo,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> kotlin.Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The label and icon are bound first; the image view must be an AppCompatImageView, or the
        // cast throws.
        BindIconPackItem(textView, imageView as AppCompatImageView, appInfo, activity)()
        // Shown only after binding, so half-bound content never appears.
        contentWrapper.alpha = 1f
    }
}

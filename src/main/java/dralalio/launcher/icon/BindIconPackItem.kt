/*
 * Loads an icon pack app's label and icon on the IO dispatcher, then shows them in the given text
 * and image views.
 */
package dralalio.launcher.icon

import android.content.pm.ApplicationInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BindIconPackItem(
    private val labelView: TextView,
    private val iconView: AppCompatImageView,
    private val appInfo: ApplicationInfo,
    private val activity: ApplyIconPackActivity
) {
    suspend operator fun invoke() {
        // Both package manager lookups share one IO switch and come back as a Pair; the views are
        // set afterwards on the caller's dispatcher, which must be the main thread.
        val (label, icon) = withContext(Dispatchers.IO) {
            val label = appInfo.loadLabel(activity.packageManager)
            val icon = appInfo.loadIcon(activity.packageManager)

            return@withContext label to icon
        }

        labelView.text = label
        iconView.setImageDrawable(icon)
    }
}

/*
 * Applies a chosen icon pack and returns to the launcher's home screen. It loads the pack app's
 * label off the main thread, saves the package name and label to the display preferences, clears
 * the busy flag and the pending pack, and creates a LabelRefresher scoped to all icons. It then
 * starts this launcher's home activity and finishes the current one.
 */
package dralalio.launcher.icon

import android.app.ActivityOptions
import android.content.Intent
import android.content.pm.ApplicationInfo
import androidx.core.content.edit
import app.launcher.DialogContext
import kotlinx.coroutines.Dispatchers
import app.launcher.LabelRefresher
import kotlinx.coroutines.withContext

class ApplyIconPackAction(
    private val packageName: String,
    private val host: DialogContext,
    private val activity: ApplyIconPackActivity,
    private val appInfo: ApplicationInfo
) {
    suspend operator fun invoke() {
        // loadLabel queries the package manager, so it runs on the IO dispatcher; toString turns
        // the returned CharSequence into a String for storage.
        val label = withContext(Dispatchers.IO) {
            appInfo.loadLabel(activity.packageManager)
        }.toString()

        val appComponent = host.appComponent
        val displayPrefs = appComponent.displayPrefs

        displayPrefs.busy.set(false)
        // Both keys are written in one edit block, so they are stored together.
        displayPrefs.preferences.edit {
            putString("dralalio.launcher.key.ICON_PACK_PACKAGE", packageName)
            putString("dralalio.launcher.key.ICON_PACK_LABEL", label)
        }

        displayPrefs.pendingIconPack = null

        LabelRefresher(appComponent, scope = LabelRefresher.Scope.ALL_ICONS, saveToDb = true)

        activity.apply {
            // Return to this launcher's own home screen
            val homeIntent = Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)
                .setPackage(activity.packageName)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // An enter animation of 0 means none, so only the outgoing screen fades out.
            startActivity(homeIntent, ActivityOptions.makeCustomAnimation(activity, 0, android.R.anim.fade_out).toBundle())
            finish()
        }
    }
}

package core

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import app.launcher.AppComponent

/**
 * The Tasker (Locale) plugin: HomeActivity, through its two edit aliases, edits a setting that
 * enables or disables a profile of apps; the setting goes back to Tasker as the plugin's bundle.
 */
class TaskerIntegration(val settings: AppComponent) {

    class ProfileConfig(val uuid: String, val enable: Boolean, val components: List<ComponentName>)

    fun isTaskerInstalled(): Boolean = try {
        settings.context.packageManager.getPackageInfo(TASKER_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** Ends the edit: the activity in front goes back to Tasker. */
    fun finishEdit() {
        settings.foreground.activity?.finish()
    }

    /** Hands the profile back to Tasker as the plugin's setting and ends the edit. */
    fun saveProfile(activity: Activity, profile: ProfileConfig) {
        val bundle = Bundle().apply {
            putString("uuid", profile.uuid)
            putBoolean("enable", profile.enable)
            putStringArrayList("components", ArrayList(profile.components.map { it.flattenToString() }))
        }
        val blurb = (if (profile.enable) "Enable " else "Disable ") + profile.components.size
        activity.setResult(Activity.RESULT_OK, Intent()
            .putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle)
            .putExtra("com.twofortyfouram.locale.intent.extra.BLURB", blurb))
        finishEdit()
    }

    companion object {
        const val TASKER_PACKAGE = "net.dinglisch.android.taskerm"
    }
}

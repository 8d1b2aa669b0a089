package core

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import androidx.lifecycle.MutableLiveData
import app.launcher.ActiveSessionSource
import app.launcher.AppComponent
import app.launcher.AppShortcutItem
import app.launcher.BrowserCategory
import app.launcher.LauncherItem
import app.launcher.RequestDispatcher
import app.launcher.SelectionDialog
import app.launcher.ShortcutTarget
import app.launcher.ShortcutsHeader
import app.launcher.installedApps

/**
 * The Tasker (Locale) plugin: HomeActivity, through its two edit aliases, edits a setting that
 * enables or disables a profile of apps; the setting goes back to Tasker as the plugin's bundle.
 */
class TaskerIntegration(val settings: AppComponent) {

    /**
     * uuid names the profile across edits; enable is whether the action turns its apps on or off.
     */
    class ProfileConfig(val uuid: String, val enable: Boolean, val components: List<ComponentName>)

    /** Where the edit's selection page (BrowserCategory) answers. */
    @JvmField
    val uniqueId = RequestDispatcher()

    /** The profiles' sections, and what is told when one changes. */
    val layout = Sections(settings)

    class Sections(component: AppComponent) {
        @JvmField
        val actionType = ShortcutsHeader(component)

        /** The key of the section that changed last, for what shows the sections. */
        val changed = MutableLiveData<Int>()

        fun notifySectionChanged(key: Int) {
            // LiveData's value setter must be called on the main thread.
            changed.value = key
        }
    }

    /**
     * Asks for the package by name. A missing package throws, and that is read as not installed.
     */
    fun isTaskerInstalled(): Boolean = try {
        settings.context.packageManager.getPackageInfo(TASKER_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** Ends the edit: the activity in front goes back to Tasker. */
    fun finishEdit() {
        // Finishes whatever activity is in front; with none in front, nothing happens.
        settings.foreground.activity?.finish()
    }

    /**
     * Shows the apps to choose for the profile, starting from the profile's own; the page's answer
     * goes back to Tasker as the plugin's setting (none when no app is chosen) and ends the edit.
     */
    fun edit(activity: Activity, profile: ProfileConfig) {
        val section = ActiveSessionSource()
        // Only app shortcuts whose component the profile lists start out chosen; every other item
        // is left out.
        section.sessions += settings.installedApps.allItems()
            .filter { it is AppShortcutItem && it.appInfo.component in profile.components }
        // Replaces any earlier receiver, so only the latest edit answers. An answer without extras
        // sets no result, so Tasker gets no setting.
        uniqueId.receiver = { answer ->
            if (answer.extras != null) {
                activity.setResult(Activity.RESULT_OK, Intent()
                    .putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", answer.extras)
                    .putExtra("com.twofortyfouram.locale.intent.extra.BLURB", answer.description))
            }
        }
        // The page gets the profile's uuid and enable state together with the section's key.
        val page = BrowserCategory(settings, ShortcutTarget(profile.uuid, profile.enable, section.key), section)
        settings.dialogManager.show(SelectionDialog(page))
    }

    companion object {
        const val TASKER_PACKAGE = "net.dinglisch.android.taskerm"

        /** The setting's blurb: the first apps' names, and how many more ([more]) there are. */
        fun buildDescription(items: List<LauncherItem>, more: Int): String =
            items.take(3).joinToString(", ") { it.label } + if (more > 0) " +$more" else ""
    }
}

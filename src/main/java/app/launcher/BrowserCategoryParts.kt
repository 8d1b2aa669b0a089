package app.launcher

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.provider.Settings
import android.view.View
import dralalio.launcher.R

/** The selection source of the browsers category (BrowserCategory), followed by its id; its [key] is 10 or 11. */
class BrowserSuggestionsSource(key: Int) : ActiveSessionSource(kind = 0, id = key)

/** The default apps that the browsers category points to: whether a browser is the default one. */
class DefaultAppsManager(@JvmField val launcher: AppComponent) {
    class Status(@JvmField val isDefault: Boolean)

    /** A browser is the default when a web link opens in it without the system's chooser. */
    fun getStatus(): Status {
        val resolved = launcher.context.packageManager.resolveActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("http://")), PackageManager.MATCH_DEFAULT_ONLY)
        /**
         * With several browsers and no default, the match is the system's chooser, whose package
         * is "android", so no browser counts as the default.
         */
        return Status(resolved != null && resolved.activityInfo.packageName != "android")
    }
}

/** The entry of the browsers category that stands for the default browser. */
interface DefaultBrowserItem

/** No browser is the default yet: the button opens the system's default apps settings. */
class DefaultBrowserDialog(private val defaultApps: DefaultAppsManager) : (ToggleDialog.Builder) -> kotlin.Unit {
    override fun invoke(builder: ToggleDialog.Builder) {
        val context = defaultApps.launcher.context
        builder.title = context.getString(R.string.default_browser_title)
        builder.message = context.getString(R.string.default_browser_message)
        builder.setButtons(R.string.button_show, { _: DialogContext, view: View ->
            view.context.startActivity(Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); kotlin.Unit })
        builder.negativeText = context.getText(R.string.button_cancel)
    }
}

/** One of the FAB's search actions (FabSearchAction's [kind]) as an entry of the browsers category. */
class SortedEntry(host: AppComponent, @JvmField val kind: Int) : LauncherItem(
    host, AppInfo(host.context.packageName, Process.myUserHandle()), ItemKey2(kind, 8),
    host.context.getString(when (kind) {
        1 -> R.string.search_hint
        2 -> R.string.fab_action_calendar
        3 -> R.string.fab_action_voice
        else -> R.string.fab_action_google
    }), "",
    category = ItemCategory.standard,
) {
    override fun launch(component: LauncherComponent, fromView: View?, viewInfo: ListItem?, options: Bundle?) {
        // Nothing opens without a view, since the search action opens from one.
        if (fromView != null) FabSearchAction(context.packageName, kind).open(component, fromView)
    }

    /** The FAB's icon of the action. */
    override fun loadIcon(): Drawable = context.getDrawable(when (kind) {
        1 -> R.drawable.ic_search_24dp
        2 -> R.drawable.ic_calendar_24dp
        3 -> R.drawable.ic_microphone
        else -> R.drawable.ic_google
    })!!
}

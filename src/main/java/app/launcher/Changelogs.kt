package app.launcher

import android.content.pm.PackageManager
import android.view.View
import dralalio.launcher.R
import kotlin.Unit

/*
 * The changelog cards of LauncherUpdatePresenter, one for each version that brought news: the
 * version's condition says whether the card concerns this user, its action builds the card.
 */

/** Versions 4.5 to 4.7 concern everyone who updates from an older one. */
object Changelog450Condition : (AppComponent) -> Boolean {
    override fun invoke(host: AppComponent): Boolean = true
}

object Changelog460Condition : (AppComponent) -> Boolean {
    override fun invoke(host: AppComponent): Boolean = true
}

object Changelog470Condition : (AppComponent) -> Boolean {
    override fun invoke(host: AppComponent): Boolean = true
}

/** Version 4.8's news is the layout for unfolded screens: only foldable devices see it. */
object Changelog480Condition : (AppComponent) -> Boolean {
    override fun invoke(host: AppComponent): Boolean =
        host.context.packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE)
}

/** A card with the version's news; its button dismisses it, and later entries follow. */
private fun changelogCard(prompt: LauncherUpdatePresenter.UpdatePrompt, host: PermissionRationaleDialog.Host, messageRes: Int, iconRes: Int) =
    PermissionRationaleDialog(host, messageRes, null, R.string.button_great, null, iconRes, null, 0) { _, _ ->
        prompt.onChangelogDismissed(true)
    }

class Changelog450Action(val presenter: LauncherUpdatePresenter) :
    (LauncherUpdatePresenter.UpdatePrompt, PermissionRationaleDialog.Host) -> PermissionRationaleDialog {
    override fun invoke(prompt: LauncherUpdatePresenter.UpdatePrompt, host: PermissionRationaleDialog.Host) =
        changelogCard(prompt, host, R.string.changelog_450, R.drawable.ic_search_24dp)
}

class Changelog460Action(val presenter: LauncherUpdatePresenter) :
    (LauncherUpdatePresenter.UpdatePrompt, PermissionRationaleDialog.Host) -> PermissionRationaleDialog {
    override fun invoke(prompt: LauncherUpdatePresenter.UpdatePrompt, host: PermissionRationaleDialog.Host) =
        changelogCard(prompt, host, R.string.changelog_460, R.drawable.ic_bell)
}

/** Version 4.7's card tells more in a dialog, with the article about it (OpenArticleAction). */
class Changelog470Action(val presenter: LauncherUpdatePresenter) :
    (LauncherUpdatePresenter.UpdatePrompt, PermissionRationaleDialog.Host) -> PermissionRationaleDialog {
    override fun invoke(prompt: LauncherUpdatePresenter.UpdatePrompt, host: PermissionRationaleDialog.Host) =
        PermissionRationaleDialog(host, R.string.changelog_470, null, R.string.button_more, null, R.drawable.ic_widget_24dp, null, 0) { _, _ ->
            presenter.host.dialogManager.showDialog(true, false) {
                setTitleRes(R.string.changelog_470)
                setMessageRes(R.string.changelog_470_details)
                setButtons(R.string.changelog_read_article, OpenArticleAction(prompt) as (DialogContext, View) -> Unit)
            }
        }
}

/** The button of the unfolded-screen card: the last entry, so the changelog ends with it. */
class ChangelogFolder(val presenter: LauncherUpdatePresenter, val prompt: LauncherUpdatePresenter.UpdatePrompt) :
    (PermissionRationaleDialog, View) -> Unit {
    override fun invoke(dialog: PermissionRationaleDialog, view: View) = prompt.onChangelogDismissed(false)
}

/** The dialog with all that changed in this version. */
object ChangelogDialogs {
    @JvmStatic
    fun show(presenter: LauncherUpdatePresenter, activity: android.app.Activity?, force: Boolean) {
        presenter.host.dialogManager.showDialog(true, false) {
            setTitleRes(R.string.changelog_dialog_title)
            setMessageRes(R.string.changelog_dialog_message)
            setButtons(R.string.button_great)
        }
    }
}

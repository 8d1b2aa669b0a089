package app.launcher

import dralalio.launcher.dialog.DismissReason
import kotlin.Unit

/** The app-list cleanup that the hide-apps card starts: the dialog that offers to hide apps. */
class AppListCleanup(private val app: AppComponent) {
    /**
     * The cast gives showDialog the builder function in its receiver form.
     */
    @Suppress("UNCHECKED_CAST")
    fun start() = app.dialogManager.showDialog(true, false, HideAppsDialogInit(app) as ToggleDialog.Builder.() -> Unit)
}

/** The cleanup dialog closed: its hide-apps button marks the hide-apps card (bit 8) done. */
class PositiveClickHandler(private val owner: AppComponent) : (DialogContext, DismissReason) -> Unit {
    override fun invoke(dialog: DialogContext, reason: DismissReason) {
        // Only the positive button counts; a cancel or any other dismissal leaves the card
        // pending.
        if (reason == DismissReason.POSITIVE) owner.onboardingManager.setFlag(8L, true)
    }
}

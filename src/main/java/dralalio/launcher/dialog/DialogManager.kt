package dralalio.launcher.dialog

import android.content.Context
import app.launcher.AnalyticsLogger
import app.launcher.BaseDialog
import app.launcher.DetailsDialog
import app.launcher.DialogHost
import app.launcher.DialogSheet
import app.launcher.KoinComponent as LauncherComponent
import app.launcher.KoinContext
import app.launcher.LauncherEntry
import app.launcher.LauncherItem
import app.launcher.ObservableValue
import app.launcher.ToggleDialog
import java.util.Deque
import java.util.LinkedList
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class DialogManager(
    val context: Context,
    val analytics: AnalyticsLogger
) : LauncherComponent {

    override fun getKoin(): KoinContext = LauncherComponent.Companion.requireKoin(this)

    companion object

    @JvmField
    val dialogQueue = ObservableValue<BaseDialog>()
    val pendingDialogs: Deque<BaseDialog> = LinkedList()

    val hasDialog: Boolean
        get() = getCurrentDialog() != null

    fun show(dialog: BaseDialog, pending: Boolean = false, resultCode: Int = 0) {
        if (resultCode != 0) {
            dialog.resultCode = resultCode
        }

        // hide the dialog on screen, keeping it for later when pending
        val currentDialog = dialogQueue.value
        if (currentDialog != null) {
            if (pending) {
                // Without pending the replaced dialog is hidden and dropped, so a later dismiss
                // will not bring it back.
                pendingDialogs.push(currentDialog)
            }

            currentDialog.hide()
        }

        dialogQueue.value = dialog
    }

    fun showDetails(item: LauncherEntry, pending: Boolean = false, logEvent: Boolean = true) {
        // Items of kind 5 get no details dialog and no logged event.
        if (item !is LauncherItem || item.key.kind != 5) {
            if (logEvent) {
                analytics.logEvent("details_dialog")
            }

            show(DetailsDialog(item), pending = pending)
        }
    }

    // hides the current dialog if it matches, then shows the next pending one
    fun dismiss(
        dialog: BaseDialog? = null, onlyDismissible: Boolean, resultCode: Int = 0
    ): Boolean {
        val current = dialogQueue.value ?: return false
        // Every given filter must match: a null dialog or a zero result code matches any current
        // dialog.
        val dismiss = (dialog == null || dialog == current)
                && (resultCode == 0 || resultCode == current.resultCode)
                && (!onlyDismissible || current.isDismissible)
        if (dismiss) {
            current.hide()
            // Pending dialogs come back last-in first-out because show pushes onto the deque
            // front; an empty deque clears the current dialog.
            dialogQueue.value = pendingDialogs.poll()
        }

        return dismiss
    }

    fun showDialog(cancelable: Boolean = true, pending: Boolean = false, block: ToggleDialog.Builder.() -> Unit) {
        show(ToggleDialog(context, false) { it.cancelable = cancelable; it.block() }, pending)
    }

    // shows a dialog and waits for its result, giving up after five minutes
    suspend fun awaitDialog(
        cancelable: Boolean = true,
        pending: Boolean = false,
        block: ToggleDialog.Builder.() -> Unit
    ): DialogResult {
        // A timeout yields NEUTRAL; 5 * 60_000 ms is 300,000 ms, five minutes. The dismiss
        // callback resumes with the button that closed the dialog (NEUTRAL when cancelled).
        return withTimeoutOrNull(5 * 60_000L) {
            suspendCancellableCoroutine<DialogResult?> { continuation ->
                val dialog = ToggleDialog(
                    context, false, {
                        it.cancelable = cancelable
                        it.block()

                        it.setDismissCallback { _, reason ->
                            continuation.resume(reason.result)
                        }
                    }
                )

                // If the waiting coroutine is cancelled or times out, the dialog is removed, from
                // the screen or from the pending ones, even when it is not dismissible, so no
                // dialog stays without a waiter.
                continuation.invokeOnCancellation {
                    if (!dismiss(dialog, onlyDismissible = false)) pendingDialogs.remove(dialog)
                }

                show(dialog, pending)
            }
        } ?: DialogResult.NEUTRAL
    }

    fun getCurrentDialog(): BaseDialog? {
        return dialogQueue.value
    }

    fun updateState(host: DialogHost, dialog: BaseDialog) {
        // bind only when the dialog has no result code yet or the same one as the host
        val previousCode = dialog.resultCode
        val resultCode = host.resultCode()
        // Host result code 6 never binds a dialog, whatever code the dialog holds.
        if (resultCode == 6) {
            return
        } else if (previousCode != 0 && previousCode != resultCode) {
            return
        }

        dialog.resultCode = resultCode
        host.display(dialog.create(host))
    }

    fun <ItemId> showGeneric(
        pending: Boolean = false, block: DialogSheet<ItemId>.Builder.() -> Unit
    ) {
        show(
            DialogSheet(context, block),
            pending
        )
    }

    fun dismissCurrent(onlyDismissible: Boolean): Boolean {
        return dismiss(null, onlyDismissible)
    }

    /** Dismisses the current dialog and the pending ones after it, up to one that may not be dismissed. */
    fun dismissAll(onlyDismissible: Boolean) {
        while (dismissCurrent(onlyDismissible)) {
        }
    }
}

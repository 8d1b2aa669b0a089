package app.launcher

import androidx.lifecycle.Observer
import dralalio.launcher.dialog.DialogManager

/**
 * Shows the dialog service's current dialog in the host, when the dialog belongs to the host.
 */
class DialogObserver(val host: DialogHost, val dialogManager: DialogManager) : Observer<BaseDialog?> {
    override fun onChanged(dialog: BaseDialog?) {
        // A null dialog is ignored, so clearing the dialog never reaches the host through this
        // observer.
        if (dialog != null) dialogManager.updateState(host, dialog)
    }
}

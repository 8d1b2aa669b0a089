package app.launcher

import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import dralalio.launcher.R
import dralalio.launcher.dialog.DialogManager
import dralalio.launcher.dialog.DismissReason
import kotlin.Unit

/**
 * An alert dialog (ToggleDialog) on screen: title with its icons, message, custom content and
 * buttons over a dim layer. A button runs its callback and closes the dialog; the dismiss
 * callback gets the button, or CANCELED, once the dialog is gone for good.
 */
class DialogContext(host: DialogHost, dialog: ToggleDialog) : DialogView<ToggleDialog>(host, dialog) {
    private val root = layoutInflater.inflate(R.layout.dialog_alert, host.rootView, false) as ViewGroup
    private val panelView: ViewGroup = root.findViewById(R.id.dialog)
    private var reason: DismissReason? = null
    private var closed = false
    /** The dialog service that shows this dialog. */
    val manager: DialogManager get() = host.launcherApp.dialogManager

    init {
        host.rootView.addView(root)
        root.setOnClickListener { if (dialog.cancelable) detach(null) }
        val titleView = panelView.findViewById<TextView>(R.id.header_text_view)
        titleView.text = dialog.title
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(dialog.leftIcon, null, dialog.rightIcon, null)
        dialog.message?.let { message ->
            val messageView = layoutInflater.inflate(R.layout.dialog_sheet_message, panelView, false) as TextView
            messageView.text = if (dialog.messageAsHtml) {
                HtmlCompat.fromHtml(message.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)
            } else message
            messageView.movementMethod = LinkMovementMethod.getInstance()
            // dismissOnClick: a click on the message, a link in it included, closes the dialog too
            if (dialog.dismissOnClick) messageView.setOnClickListener { detach(null) }
            panelView.addView(messageView)
        }
        if (dialog.layoutResId != 0) {
            val content = layoutInflater.inflate(dialog.layoutResId, panelView, false)
            panelView.addView(content)
            dialog.contentCallback?.invoke(this, content)
        }
        addButton(dialog.positiveText, R.layout.dialog_sheet_button_positive, dialog.positiveCallback, DismissReason.POSITIVE)
        addButton(dialog.neutralText, R.layout.dialog_sheet_button_negative, null, DismissReason.NEUTRAL)
        addButton(dialog.negativeText, R.layout.dialog_sheet_button_negative, null, DismissReason.NEGATIVE)
        // the extra button (setPositiveButton) has the negative callback
        addButton(dialog.extraText, R.layout.dialog_sheet_button_negative, dialog.negativeCallback, DismissReason.NEGATIVE)
    }

    private fun addButton(text: CharSequence?, layout: Int, callback: ((DialogContext, View) -> Unit)?, reason: DismissReason) {
        if (text == null) return
        val button = layoutInflater.inflate(layout, panelView, false) as TextView
        button.text = text
        button.setOnClickListener {
            this.reason = reason
            callback?.invoke(this, it)
            detach(reason)
        }
        panelView.addView(button)
    }

    override fun containerView(): ViewGroup = root

    override fun detach(reason: Any?) {
        if (reason is DismissReason) this.reason = reason
        dismiss()
    }

    override fun dismiss() {
        if (closed) return
        closed = true
        super.dismiss()
        host.rootView.removeView(root)
        // A dialog kept on the pending stack comes back later: it is not gone yet.
        if (!host.launcherApp.dialogManager.pendingDialogs.contains(dialog)) {
            dialog.dismissCallback?.invoke(this, reason ?: DismissReason.CANCELED)
        }
    }

    override fun destroyDialog() {
        closed = true
        super.destroyDialog()
    }
}

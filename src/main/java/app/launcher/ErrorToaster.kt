package app.launcher

import android.content.Context
import android.widget.Toast

object ErrorToaster {
    /** Shows the message as a toast from toastContext. */
    @JvmStatic
    fun show(context: Context, message: Int, toastContext: Context, duration: Int) {
        // The text is read through context, but the toast is shown from toastContext.
        Toast.makeText(toastContext, context.getString(message), duration).show()
    }

    /** Shows the message, and reports the error that caused it (ErrorDialogHelper's form). */
    @JvmStatic
    fun show(context: Context, message: Int, toastContext: Context, duration: Int, error: Throwable, tag: String?) {
        show(context, message, toastContext, duration)
        // Reported only after the toast; the tag may be null.
        CrashReporter.report(error, tag)
    }
}

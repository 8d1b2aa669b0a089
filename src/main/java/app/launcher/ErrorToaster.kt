package app.launcher

import android.content.Context
import android.widget.Toast

object ErrorToaster {
    /** Shows the message as a toast from toastContext. */
    @JvmStatic
    fun show(context: Context, message: Int, toastContext: Context, duration: Int) {
        Toast.makeText(toastContext, context.getString(message), duration).show()
    }
}

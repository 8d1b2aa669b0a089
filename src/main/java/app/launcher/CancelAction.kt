package app.launcher

import android.view.View
import kotlin.Unit

/** A cancel button: the dialog closes, nothing else happens. */
object CancelAction : (DialogContext, View) -> Unit {
    override fun invoke(dialog: DialogContext, view: View) = Unit
}

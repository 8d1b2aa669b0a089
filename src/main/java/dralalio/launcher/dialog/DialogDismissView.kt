package dralalio.launcher.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The dim layer behind a dialog (layout dialog_background_dimm).
 */
class DialogDismissView(context: Context, attrs: AttributeSet?) : View(context, attrs)

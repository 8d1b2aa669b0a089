package dralalio.launcher.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The actions dialog's panel (ActionDialogHolder): a vertical list of its parts. */
class MaxLinearLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs)

package app.launcher

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

/** The search toolbar's text field (toolbar_text). */
class SearchField(context: Context, attrs: AttributeSet?) : EditText(context, attrs)

package app.launcher

import android.view.KeyEvent
import android.widget.TextView

/**
 * Runs [block] when the field's IME action is one of [actions], or Enter is pressed on a hardware
 * keyboard; reports the action as handled when [consume] is set.
 */
class CommandHandler(private val actions: IntArray, private val consume: Boolean, private val block: () -> kotlin.Unit) :
    TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        val enter = event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
        if (actionId !in actions && !enter) return false
        block()
        return consume
    }
}

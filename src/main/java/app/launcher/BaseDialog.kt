package app.launcher

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * A dialog that the dialog service (DialogManager) keeps: a host shows it through the binding
 * that create makes, and hide takes it off the screen when it is dismissed or replaced.
 */
abstract class BaseDialog {
    /** The kind of host (DialogHost.resultCode) that the dialog is bound to; 0 until shown. */
    var resultCode = 0

    /** The binding that shows the dialog now, if any. */
    @JvmField
    var panel: DialogBinding<*>? = null

    /** The screen that the dialog was last shown on. */
    var screen = Screen(0f, 0f, Bar(0f))

    /**
     * When false, the dialog is not meant to be closed by the user.
     */
    open val isDismissible: Boolean get() = true

    abstract fun create(host: DialogHost): DialogBinding<out BaseDialog>

    fun hide() {
        // panel is cleared before detaching, so a second hide or a call back from detach finds
        // nothing left to detach.
        val binding = panel ?: return
        panel = null
        binding.detach(null)
    }

    class Bar(val height: Float)

    class Screen(val height: Float, val statusBar: Float, val navBar: Bar) {
        companion object {
            /**
             * Bars count even while hidden, so the sizes do not jump when they show; with no
             * insets yet, both are 0.
             */
            fun of(root: View): Screen {
                val bars = ViewCompat.getRootWindowInsets(root)
                    ?.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())
                return Screen(
                    root.resources.displayMetrics.heightPixels.toFloat(),
                    (bars?.top ?: 0).toFloat(),
                    Bar((bars?.bottom ?: 0).toFloat())
                )
            }
        }
    }
}

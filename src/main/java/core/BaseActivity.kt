package core

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

/**
 * Root of the app's activities (then PreferenceContext, then BaseLauncherActivity): the system
 * bars, the content root and a coroutine scope that ends with the activity.
 */
abstract class BaseActivity : AppCompatActivity(), CoroutineScope {

    /** The kind of screen; dialogs are bound to the kind that first shows them (resultCode). */
    open val uiMode: Int get() = 0

    /** The View.SYSTEM_UI_FLAG_ bits that the window keeps. */
    open val systemUiFlags: Int get() = 0

    var statusBarScrim: View? = null
    var statusBarHidden = false
    var darkSystemBarIcons = false

    /**
     * Coroutines started here go through lifecycleScope, so they are cancelled when the activity
     * is destroyed.
     */
    override val coroutineContext: CoroutineContext get() = lifecycleScope.coroutineContext

    /**
     * The frame that holds the layout set with setContentView.
     */
    fun contentRoot(): ViewGroup = findViewById(android.R.id.content)

    open fun getNavBarRootGroup(): ViewGroup? = contentRoot()

    /** The group that dialogs are added to. */
    open fun getRootView(): ViewGroup? = getNavBarRootGroup()

    /**
     * The same value as [uiMode]; dialogs compare it against the kind that first showed them.
     */
    fun resultCode(): Int = uiMode

    val homeDialogType: Int get() = resultCode()

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The system clears the hiding flags when the user touches a bar; focus brings them back.
        @Suppress("DEPRECATION")
        if (hasFocus) window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or systemUiFlags
    }

    /** Hides or shows the status bar; the scrim behind it goes with it. */
    fun setSystemBarsHidden(hidden: Boolean) {
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        if (hidden) controller?.hide(WindowInsetsCompat.Type.statusBars())
        else controller?.show(WindowInsetsCompat.Type.statusBars())
        // GONE rather than INVISIBLE, so the scrim gives up its space while the bar is hidden.
        statusBarScrim?.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    /** Lets the root group draw under the status bar again. */
    fun clearClip() {
        // Null clip bounds remove the clip, so the group draws over its whole area.
        getNavBarRootGroup()?.clipBounds = null
    }

    fun hideKeyboard() {
        // With no focused view there is no window token to pass, so nothing is hidden.
        val focus = currentFocus ?: return
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(focus.windowToken, 0)
    }
}

package app.launcher

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import dralalio.launcher.R
import dralalio.launcher.purchase.PurchasePresenter
import dralalio.launcher.purchase.ui.PurchaseProActivity

/**
 * The page behind the pro screen's panels: put into the root view beneath them while its lock
 * state lasts. It keeps its content below the status bar and above the panel.
 */
abstract class PurchaseScreen(val activity: PurchaseProActivity, layoutRes: Int) {
    /**
     * The !! throws at construction if the activity has no root view yet.
     */
    private val root: ViewGroup = activity.getRootView()!!
    /**
     * Inflated against root for its layout params but not attached; show() adds it.
     */
    val view: View = activity.layoutInflater.inflate(layoutRes, root, false)
    /**
     * The layout's own top padding is kept, so each inset is added to it rather than piling up.
     */
    private val paddingTop = view.paddingTop

    fun show() {
        // Index 0 puts the page beneath the panels drawn over it.
        root.addView(view, 0)
        // Insets are dispatched again so the new view gets the status bar inset.
        ViewCompat.requestApplyInsets(root)
    }

    fun hide() = root.removeView(view)

    open fun start() {}

    open fun stop() {}

    fun applyInset(statusBarInset: Int) = view.setPadding(view.paddingLeft, paddingTop + statusBarInset, view.paddingRight, view.paddingBottom)

    fun applyPanelHeight(height: Int) = view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, height)
}

/** What Pro brings, shown to a user who isn't pro; the panel in front offers the plans. */
class LockedPurchaseScreen(activity: PurchaseProActivity) : PurchaseScreen(activity, R.layout.purchase_screen_locked)

/** The pro user's page: since when the user is pro (ProView). */
class UnlockedPurchaseScreen(activity: PurchaseProActivity, val presenter: PurchasePresenter) :
    PurchaseScreen(activity, R.layout.purchase_screen_unlocked)

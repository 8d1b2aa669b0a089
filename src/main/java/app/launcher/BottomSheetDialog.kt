/*
 * An abstract dialog view that shows its content in a Material bottom sheet above a dim layer,
 * adding both views to the host's root view as soon as it is built. The sheet starts hidden. After
 * the first global layout, an insets listener fixes the margins and padding, then calls
 * setExpanded(false), which slides the sheet up to its peek height. The sheet callback fades the
 * dim layer while the sheet moves and detaches both views once it reaches the hidden state.
 * dismiss hides the sheet and also schedules a removal after 200 ms, and the dismissed flag keeps
 * the removal to a single pass.
 */
package app.launcher

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import app.launcher.ViewAnimations.setMarginInsetsListener
import dralalio.launcher.R
import dralalio.launcher.dialog.DialogDismissView
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal abstract class BottomSheetDialog<DM : BaseDialog>(
    host: DialogHost,
    dialog: DM,
    val sheetStyle: Int
) : DialogView<DM>(host, dialog) {

    /**
     * The dim layer starts fully transparent; onSlide raises its alpha as the sheet rises out of
     * the hidden state.
     */
    val dimView = (layoutInflater
        .inflate(R.layout.dialog_background_dimm, host.rootView, false) as DialogDismissView).also {
        host.rootView.addView(it)
        it.alpha = 0f
    }
    val sheetContainer = (layoutInflater
        .inflate(R.layout.dialog_sheet_root, host.rootView, false) as ViewGroup).also {
        host.rootView.addView(it)
        // A tap beside the sheet cancels it once; taps during the hide are ignored.
        it.setOnClickListener { if (!dismissing && dialog.isDismissible) dismiss() }
    }
    /**
     * createCoordinatorView must return a view whose layout params are
     * CoordinatorLayout.LayoutParams, otherwise construction throws IllegalArgumentException.
     */
    val coordinatorView = createCoordinatorView().also {
        require(it.layoutParams is CoordinatorLayout.LayoutParams) { "The view is not a child of CoordinatorLayout" }
    }
    val sheetBehavior: BottomSheetBehavior<View>
    /**
     * laidOut is set by onGlobalLayout, and until then setExpanded does nothing; dismissed is set
     * by removeViews so that both removal paths run only once.
     */
    var laidOut = false
    var interactive = false
    var dismissing = false
    var dismissed = false

    init {
        val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Between hidden (-1) and collapsed (0) the offset maps linearly to alpha, so
                // -0.25 gives 0.75; offsets above collapsed are positive and keep the alpha at 1.
                dimView.alpha = 1 + if (slideOffset < 0) slideOffset else 0f
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    currentDialog()
                    if (!dismissed)
                        removeViews()
                }
                // After the first state other than settling, resetLayers clears layerEnabled, so
                // later settles run without hardware layers.
                if (layerEnabled) {
                    when (newState) {
                        BottomSheetBehavior.STATE_SETTLING -> {
                            coordinatorView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                            dimView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                        }
                        else -> resetLayers()
                    }
                }
            }
        }
        val behavior = (coordinatorView.layoutParams as CoordinatorLayout.LayoutParams).behavior
        require(behavior is BottomSheetBehavior<*>) { "The view is not associated with BottomSheetBehavior" }
        @Suppress("UNCHECKED_CAST") sheetBehavior =
            behavior as BottomSheetBehavior<View>
        // Starts hidden so the first setExpanded after layout animates the sheet in from below;
        // only a hideable sheet takes the hidden state.
        sheetBehavior.isHideable = true
        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        // The peek height is the screen height minus the status bar and navigation bar, for
        // example 2400 - 80 - 120 = 2200 px, so a collapsed sheet fills the space between the
        // bars.
        sheetBehavior.setPeekHeight((dialog.screen.height - dialog.screen.statusBar - dialog.screen.navBar.height).toInt(), false)
        sheetBehavior.addBottomSheetCallback(bottomSheetCallback)

        host.inputMethodManager.hideSoftInputFromWindow(coordinatorView.windowToken, 0)
    }

    open fun contentView(): View = coordinatorView

    override fun dialogStyle(): Int = sheetStyle

    final override fun containerView(): ViewGroup = sheetContainer

    @SuppressLint("SwitchIntDef")
    fun setExpanded(expanded: Boolean) {
        if (dismissing || interactive || !laidOut)
            return
        // A hidden or settling sheet is moved; a resting one only gets the full dim.
        when (sheetBehavior.state) {
            // A settling sheet falls through and gets a new target state, which redirects the
            // animation already running.
            BottomSheetBehavior.STATE_SETTLING -> {
            }
            BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.STATE_COLLAPSED -> {
                dimView.alpha = 1f
                return
            }
            BottomSheetBehavior.STATE_HIDDEN -> {
            }
            else -> return
        }
        // Passing false rests the sheet at its peek height instead of fully expanding it.
        sheetBehavior.state = if (expanded)
            BottomSheetBehavior.STATE_EXPANDED
        else
            BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Subclasses overriding this must still end up setting dismissed, or the hidden callback and
     * the delayed runnable may remove the views again.
     */
    open fun removeViews() {
        host.rootView.removeView(sheetContainer)
        host.rootView.removeView(dimView)
        dismissed = true
    }

    var layerEnabled = true

    override fun onGlobalLayout() {
        super.onGlobalLayout()
        laidOut = true

        // On every insets pass, the top margin gains the status bar inset and the content bottom
        // padding becomes the larger of the navigation bar and keyboard insets plus 8 dp; for
        // example, with nav 48 px, no keyboard and density 2.75, that is 48 + 22 = 70 px.
        setMarginInsetsListener(sheetContainer) { view, insets, _, margins ->
            val systemBars = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())
            val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            view.updateLayoutParams<MarginLayoutParams> {
                topMargin = margins.top + systemBars.top
            }
            contentView().updatePadding(
                bottom = maxOf(systemBars.bottom, imeBottom) + (8 * contentView().resources.displayMetrics.density).toInt()
            )
            setExpanded(false)
        }
    }

    override fun dismiss() {
        // A second call throws IllegalArgumentException.
        require(!dismissing)
        super.dismiss()

        dismissing = true
        if (sheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
            sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            // The delayed removal covers the case where the hidden callback has not already
            // detached the views within 200 ms.
            sheetContainer.postOnAnimationDelayed({ if (!dismissed) removeViews() }, 200L)
        } else if (!dismissed) {
            removeViews()
        }
    }

    /**
     * Clears the layers on both views and turns off further hardware-layer switching in the sheet
     * callback.
     */
    open fun resetLayers() {
        coordinatorView.setLayerType(View.LAYER_TYPE_NONE, null)
        dimView.setLayerType(View.LAYER_TYPE_NONE, null)
        layerEnabled = false
    }
}

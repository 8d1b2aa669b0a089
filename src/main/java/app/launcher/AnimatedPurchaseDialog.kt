/*
 * Shows a purchase panel inflated into the host's root view and moves it with a vertical spring.
 * Construction adds the panel invisible and waits for its first layout. onGlobalLayout then runs
 * enter, which slides it up from below, and reports its height to the host. Subclasses bind texts
 * and buttons in onButtonClick, which start calls. dismiss slides the panel down, stops the
 * subtitle highlight and removes the view.
 */
package app.launcher

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.lifecycle.lifecycleScope
import dralalio.launcher.R
import kotlinx.coroutines.launch

abstract class AnimatedPurchaseDialog(
    val host: PurchaseHost,
    layoutRes: Int
) : ViewTreeObserver.OnGlobalLayoutListener,
    HomeViewModel.Listener {
    open val subtitleView: TextView?
        get() = null
    var extraTextView: TextView? = null
    @JvmField
    val appContext = host.appContext
    val activityContext: Context = appContext
    val purchaseManager = host.purchaseManager
    val purchaseConfig = purchaseManager.repository

    /**
     * Both casts use appContext, so the host's context must be an Activity that is also a
     * DialogHost, or construction throws ClassCastException.
     */
    val rootView = (activityContext as DialogHost).rootView
    /**
     * attachToRoot is false because init adds the view itself; rootView still supplies the layout
     * params.
     */
    val contentView = (activityContext as Activity).layoutInflater.inflate(
        layoutRes,
        rootView,
        false
    ) as ViewGroup
    val headerTextView = contentView.findViewById<TextView>(R.id.header_text_view)
    @JvmField
    val primaryButton = contentView.findViewById<TextView>(R.id.button_primary)
    val secondaryButton = contentView.findViewById<TextView>(R.id.button_secondary)

    private val loadingTextLazy =
        lazy { contentView.findViewById<TextView>(R.id.loading_text_view) }
    val loadingText get() = loadingTextLazy.value
    private val loadingAnimationLazy =
        lazy { contentView.findViewById<View>(R.id.loading_animation_view) }

    val animator = PropertyAnimator(
        contentView,
        DynamicAnimation.TRANSLATION_Y
    ).apply {
        configureSpring(stiffness = 150f)
    }
    var elevationAnimator: PropertyAnimator? = null

    init {
        rootView.addView(contentView)
        // The panel stays invisible until enter has moved it below the screen, so it is never seen
        // at its laid-out place.
        contentView.visibility = View.INVISIBLE
        // The height is only known after layout; onGlobalLayout removes this listener, so the
        // entry runs once.
        contentView.viewTreeObserver.addOnGlobalLayoutListener(this)
        contentView.setPaddingInsetsListener(PaddingAdjuster)
    }

    abstract fun onButtonClick()

    /** Binds the panel's texts and buttons, and starts the highlight of its subtitle. */
    fun start() {
        onButtonClick()
        // The check keeps a repeated start from stacking a second Z animation.
        subtitleView?.let { if (elevationAnimator == null) animateSubtitle(it) }
    }

    fun animateSubtitle(view: View) = addElevationHighlight(view)

    /** Shows [button] with [text] and [action] on a click. */
    fun showButton(button: TextView, text: CharSequence, action: () -> kotlin.Unit) {
        button.visibility = View.VISIBLE
        button.text = text
        button.setOnClickListener { action() }
    }

    /** Shows the loading line and animation with [text], or hides them with null. */
    fun showLoading(text: CharSequence?) {
        loadingText.visibility = if (text == null) View.GONE else View.VISIBLE
        loadingText.text = text
        loadingAnimationLazy.value.visibility = loadingText.visibility
    }

    fun addElevationHighlight(
        view: View
    ) {
        // A damping ratio of 0 means the spring never settles, so the highlight keeps moving until
        // dismiss cancels it. The offset is 5dp in pixels, e.g. 10px at density 2.
        elevationAnimator =
            PropertyAnimator(view, DynamicAnimation.Z, 0f).apply {
                spring = SpringForce(0f).apply {
                    setStiffness(5f)
                    setDampingRatio(0f)
                }
                offset = appContext.resources.displayMetrics.density * 5f
                animateTo(
                    appContext.resources.getDimension(R.dimen.elevation_purchase_button_highlighted)
                )
            }
    }


    open suspend fun dismiss() {
        animator.animateTo(
            rootView.height.toFloat()
        )
        elevationAnimator?.cancel()
        elevationAnimator = null
        // The view is removed only after the slide ends; removing it earlier would cut the exit
        // animation short.
        awaitAnimation(
            animator
        )

        rootView.removeView(contentView)
    }

    override fun onGlobalLayout() {
        contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)

        // The host gets the height at once, without waiting for the slide.
        appContext.lifecycleScope.launch {
            enter(this@AnimatedPurchaseDialog)
        }
        host.onContentMeasured(contentView.height)
    }

    override fun onPurchaseEvent(homeViewModel: HomeViewModel) {
    }

    override fun onPurchaseError(homeViewModel: HomeViewModel) {
    }


    companion object
}

/** Slides a panel that has just been measured in from below the screen. */
suspend fun enter(dialog: AnimatedPurchaseDialog) {
    // Starting one root height down puts the panel fully below the visible area before it is
    // shown.
    dialog.contentView.translationY = dialog.rootView.height.toFloat()
    dialog.contentView.visibility = View.VISIBLE
    dialog.animator.animateTo(0f)
    awaitAnimation(dialog.animator)
}

package app.launcher

/** Told of the status bar's height, which the pro screen's content keeps below. */
interface InsetListener {
    fun onInsetChanged(statusBarNotificationInset: Int)
}

/**
 * Hands each window insets that the view gets to [listener], with the view's padding and margins
 * as inflated, so the listener can add the insets to them.
 */
fun android.view.View.setPaddingInsetsListener(
    listener: (android.view.View, androidx.core.view.WindowInsetsCompat, android.graphics.Rect, android.graphics.Rect) -> kotlin.Unit
) {
    // Captured once, at call time. Every dispatch then gets the inflated values, not values that
    // earlier insets already changed.
    val padding = android.graphics.Rect(paddingLeft, paddingTop, paddingRight, paddingBottom)
    val params = layoutParams as? android.view.ViewGroup.MarginLayoutParams
    val margins = android.graphics.Rect(params?.leftMargin ?: 0, params?.topMargin ?: 0, params?.rightMargin ?: 0, params?.bottomMargin ?: 0)
    androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        listener(view, insets, padding, margins)
        // Returned unconsumed, so child views still get the insets.
        insets
    }
    // Asks for a dispatch, so the listener runs even when the view is already attached.
    androidx.core.view.ViewCompat.requestApplyInsets(this)
}

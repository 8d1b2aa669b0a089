package app.launcher

import android.graphics.Rect
import android.view.View
import androidx.core.view.WindowInsetsCompat
import kotlin.Unit

object PaddingAdjuster : (View, WindowInsetsCompat, Rect, Rect) -> Unit {
    override fun invoke(
        view: View,
        defaultInsets: WindowInsetsCompat,
        core: Rect,
        roundedCorners: Rect
    ) {
        // Only the bottom padding changes: the view's own bottom padding plus the bottom system
        // inset, e.g. 16 + 48 = 64px.
        view.setPadding(
            view.paddingLeft,
            view.paddingTop,
            view.paddingRight,
            core.bottom
                .plus(defaultInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom)
        )
    }
}

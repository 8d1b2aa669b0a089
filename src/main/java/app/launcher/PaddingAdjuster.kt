package app.launcher

import android.graphics.Rect
import android.view.View
import kotlin.Unit

object PaddingAdjuster : (View, DefaultInsets, Rect, Rect) -> Unit {
    override fun invoke(
        view: View,
        defaultInsets: DefaultInsets,
        core: Rect,
        roundedCorners: Rect
    ) {
        // Only the bottom padding changes: the default bottom padding plus the bottom system
        // inset, e.g. 16 + 48 = 64px.
        view.setPadding(
            view.paddingLeft,
            view.paddingTop,
            view.paddingRight,
            defaultInsets.paddingBottom
                .plus(core.bottom)
        )
    }
}

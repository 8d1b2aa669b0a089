package dralalio.launcher.ui

import android.graphics.Rect
import app.launcher.ObservableValue

/**
 * The home screen's view state shared with views outside the activity's layout code: the strips
 * that are kept free of the system's back gesture (GestureExclusionView applies them).
 */
class UiHost {
    @JvmField
    val excludeRects = ObservableValue<List<Rect>>(emptyList())
}

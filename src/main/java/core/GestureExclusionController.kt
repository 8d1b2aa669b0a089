package core

import android.graphics.Rect
import android.view.View
import app.launcher.RtlState
import app.launcher.get
import dralalio.launcher.ui.HomeActivity
import dralalio.launcher.ui.UiHost

/**
 * Keeps the fast-scroll track out of the system's back gesture (API 29+): the strip where the
 * scrollbar takes touches follows the list's layout; GestureExclusionView applies it.
 */
class GestureExclusionController(private val activity: HomeActivity, private val scrollInfo: HomeScrollInfo) :
    View.OnLayoutChangeListener {

    init {
        // Registered once, so the strip is recomputed after every layout of the root.
        activity.rootGroup.addOnLayoutChangeListener(this)
    }

    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // In right-to-left layouts the track sits at the left edge, so the strip starts at 0.
        val start = if (RtlState.isRtl) 0f else scrollInfo.touchZoneStart
        val rect = Rect(start.toInt(), scrollInfo.topBound.toInt(), (start + scrollInfo.touchZoneWidth).toInt(), scrollInfo.bottomBound.toInt())
        // Replaces the previous list, so only the current strip is excluded.
        activity.appSettings.get<UiHost>().excludeRects.set(listOf(rect))
    }
}

package app.launcher

import android.appwidget.AppWidgetHostView
import android.os.Bundle

/** Tells a hosted widget its size in dp (the same minimum and maximum), on the main thread. */
class SizeUpdateRunnable(
    private val view: AppWidgetHostView,
    private val widthDp: Int,
    private val heightDp: Int,
) : Runnable {
    /**
     * Passing min and max sizes as plain numbers is deprecated on newer platform levels.
     */
    @Suppress("DEPRECATION")
    override fun run() {
        // Minimum and maximum are both given the same value, so the widget sees one fixed size.
        view.updateAppWidgetSize(Bundle(), widthDp, heightDp, widthDp, heightDp)
    }
}

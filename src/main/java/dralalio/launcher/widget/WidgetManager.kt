package dralalio.launcher.widget

import android.appwidget.AppWidgetHost
import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * The app widgets: the platform's widget manager and the app's widget host, which listens for
 * widget updates from the home activity's creation to its destruction.
 */
class WidgetManager(context: Context) {
    val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)
    val host = AppWidgetHost(context, 4354)

    /** Added to the home activity's lifecycle. */
    val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_CREATE -> host.startListening()
            Lifecycle.Event.ON_DESTROY -> host.stopListening()
            else -> {}
        }
    }
}

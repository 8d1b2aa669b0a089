package dralalio.launcher.widget

import android.appwidget.AppWidgetHost
import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * The app widgets: the platform's widget manager and the app's widget host, which listens for
 * widget updates from the home activity's creation to its destruction.
 */
class WidgetManager(context: Context) {
    val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)
    val host = AppWidgetHost(context, 4354)

    /** Added to the home activity's lifecycle. */
    val lifecycleObserver: LifecycleObserver = object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) = host.startListening()

        override fun onDestroy(owner: LifecycleOwner) = host.stopListening()
    }
}

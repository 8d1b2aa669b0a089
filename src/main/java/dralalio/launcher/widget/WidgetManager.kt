package dralalio.launcher.widget

import android.appwidget.AppWidgetHost
import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.launcher.ResizableWidgetItem
import dralalio.launcher.core.LauncherApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The app widgets: the platform's widget manager and the app's widget host, which listens for
 * widget updates from the home activity's creation to its destruction.
 */
class WidgetManager(private val context: Context) {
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

    /** Stores a widget's flags and width in percent (the /resizex command). */
    fun updateWidget(item: ResizableWidgetItem, flags: Int, width: Int) {
        val app = LauncherApplication.getInstance(context)
        app.launch(Dispatchers.IO) {
            val dao = app.database.widgetDao()
            val widget = dao.findWidget(item.key.id) ?: return@launch
            widget.flags = flags
            widget.width = width
            dao.update(widget)
        }
    }

    /** Frees the widget ids that the host holds and no stored home-page widget uses. */
    suspend fun removePopupWidgets() = withContext(Dispatchers.IO) {
        val used = LauncherApplication.getInstance(context).database.widgetDao().appWidgetIds().toSet()
        for (id in host.appWidgetIds) {
            if (id !in used) host.deleteAppWidgetId(id)
        }
    }

    /** An activity that places a widget or shortcut from another app's pin request. */
    interface PinItemHost {
        fun getRootView(): ViewGroup?

        /** Whether the request can still be accepted; an invalid one closes the host. */
        fun isPinRequestValid(): Boolean
    }
}

package dralalio.launcher.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.os.Build
import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.launcher.AppComponent
import app.launcher.AppInfo
import app.launcher.ResizableWidgetItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The app widgets: the platform's widget manager, the app's widget host (listening from the home
 * activity's creation to its destruction), the providers, and the stored widgets' changes.
 */
class WidgetManager(val launcherContext: AppComponent) {
    val context: AppComponent get() = launcherContext
    val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(launcherContext.context)
    val host = LauncherAppWidgetHost(launcherContext)
    val appWidgetHost: LauncherAppWidgetHost get() = host

    /** Added to the home activity's lifecycle. */
    val lifecycleObserver: LifecycleEventObserver get() = host

    /**
     * The widget providers of an app's package under its profile; for the picker, those that ask
     * to be hidden from pickers are left out.
     */
    fun findProviders(app: AppInfo, forPicker: Boolean): List<AppWidgetProviderInfo> =
        appWidgetManager.getInstalledProvidersForPackage(app.packageName, app.user).filter {
            !forPicker || Build.VERSION.SDK_INT < 28 ||
                it.widgetFeatures and AppWidgetProviderInfo.WIDGET_FEATURE_HIDE_FROM_PICKER == 0
        }

    /** Saves a widget's new flags and app widget id; the model then shows the item again. */
    fun addWidget(item: ResizableWidgetItem, flags: Int? = null, widgetId: Int? = null) {
        launcherContext.launch {
            app.launcher.updateWidget(this@WidgetManager, item, widgetId, null, null, null, null, flags)
        }
    }

    /** Drops a widget: its stored row, its app widget id and its item in the model. */
    fun removeWidget(item: ResizableWidgetItem) {
        launcherContext.launch { launcherContext.itemStore.remove(item) }
    }

    /** Stores a widget's flags and width in percent (the /resizex command). */
    fun updateWidget(item: ResizableWidgetItem, flags: Int, width: Int) {
        val app = launcherContext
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
        val used = launcherContext.database.widgetDao().appWidgetIds().toSet()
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

package dralalio.launcher.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ActivityNotFoundException
import android.content.Intent
import app.launcher.WidgetData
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
            // The hide-from-picker feature exists from API 28. Below that, every provider is
            // listed, and outside the picker nothing is filtered.
            !forPicker || Build.VERSION.SDK_INT < 28 ||
                it.widgetFeatures and AppWidgetProviderInfo.WIDGET_FEATURE_HIDE_FROM_PICKER == 0
        }

    /** Whether widgets can be shown: the host listens while the home activity lives. */
    val isReady: Boolean get() = host.listening

    /**
     * Adds the chosen provider's widget above the apps, in place of the source's current widget:
     * a new app widget id is bound (with the user's permission when the launcher may not bind
     * it), the provider's configure activity runs if it has one, and the widget is stored and
     * added to the model. Null when a step is refused.
     */
    suspend fun request(component: AppComponent, item: app.launcher.WidgetProviderItem, source: app.launcher.WidgetStateSource): ResizableWidgetItem? {
        val info = item.info
        // The id is allocated before binding. Every refusal path below frees it again.
        val id = host.allocateAppWidgetId()
        // The activity may be null. Then the user cannot be asked, and only the silent bind is
        // tried.
        val activity = component.homeConnection.awaitActivity().get()
        var bound = appWidgetManager.bindAppWidgetIdIfAllowed(id, info.profile, info.provider, null)
        // The user is asked to allow binding only when the silent bind was refused and there is an
        // activity to ask from.
        if (!bound && activity != null) {
            activity.startActivityForResult(Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER_PROFILE, info.profile), REQUEST_BIND)
            // A null result, with nothing delivered for the request code, counts as refused.
            bound = component.homeConnection.awaitResult(REQUEST_BIND)?.resultCode == Activity.RESULT_OK
        }
        if (bound && info.configure != null) {
            // Configuring needs an activity. No activity, a missing configure activity, or a
            // result other than OK all count as refused.
            bound = activity != null && try {
                host.startAppWidgetConfigureActivityForResult(activity, id, 0, REQUEST_CONFIGURE, null)
                component.homeConnection.awaitResult(REQUEST_CONFIGURE)?.resultCode == Activity.RESULT_OK
            } catch (e: ActivityNotFoundException) {
                false
            }
        }
        if (!bound) {
            host.deleteAppWidgetId(id)
            return null
        }
        val widget = storeWidget(component, info, item.label, id)
        // The source's old widget is removed only after the new one is stored, so an earlier
        // refusal leaves it in place.
        source.currentWidgetItem()?.let { removeWidget(it) }
        return widget
    }

    /** Stores the bound widget [id] of the provider and adds it to the model, above the apps. */
    suspend fun storeWidget(component: AppComponent, info: AppWidgetProviderInfo, title: String, id: Int): ResizableWidgetItem {
        val data = WidgetData(title = title, providerPackage = info.provider.packageName, className = info.provider.className,
            user = info.profile.hashCode(), appWidgetId = id, height = (info.minHeight / component.context.resources.displayMetrics.density).toInt())
        // The inserted row's id is set before the item is built, so the item carries it. The Long
        // row id is narrowed to Int.
        data.id = withContext(Dispatchers.IO) { component.database.widgetDao().insert(data).toInt() }
        val widget = ResizableWidgetItem(component, data)
        component.model.edit { it.addItem(widget) }
        return widget
    }

    /** Saves a widget's new flags and app widget id; the model then shows the item again. */
    fun addWidget(item: ResizableWidgetItem, flags: Int? = null, widgetId: Int? = null) {
        // Returns at once; the save happens later in the launched coroutine.
        launcherContext.launch {
            app.launcher.updateWidget(this@WidgetManager, item, widgetId, null, null, null, null, flags)
        }
    }

    /**
     * Gives an item to the holder that shows its widget (its view by the app widget id): the
     * holder binds again on a new id and refreshes the size.
     */
    fun updateWidgetItem(item: ResizableWidgetItem) {
        // If no view is hosted for the id, nothing happens.
        host.views.get(item.appWidgetId)?.widgetViewHolder?.updateWidgetItem(item)
    }

    /** Drops a widget: its stored row, its app widget id and its item in the model. */
    fun removeWidget(item: ResizableWidgetItem) {
        launcherContext.launch { launcherContext.itemStore.remove(item) }
    }

    /** Stores a widget's flags and width in percent (the /resizex command); the model then shows the item again. */
    fun updateWidget(item: ResizableWidgetItem, flags: Int, width: Int) {
        // Returns at once; the width and flags are saved later in the launched coroutine.
        launcherContext.launch { app.launcher.updateWidget(this@WidgetManager, item, null, null, null, width, null, flags) }
    }

    /**
     * The hosted view of a widget of this provider in the key's profile (any profile without a
     * key), or null when none is hosted (placeholders count as none).
     */
    fun loadWidgetView(@Suppress("UNUSED_PARAMETER") component: AppComponent, provider: AppWidgetProviderInfo, key: app.launcher.UserKey?): app.launcher.WidgetHostView? {
        for (i in 0 until host.views.size()) {
            // Ids without a hosted view, or whose view has no provider info, are skipped.
            val view = host.getWidgetView(host.views.keyAt(i)) ?: continue
            val info = view.appWidgetInfo ?: continue
            // The first match in the order of host.views' keys is returned. A null key matches any
            // profile.
            if (info.provider == provider.provider && (key == null || info.profile == key.user)) return view
        }
        return null
    }

    /** Frees the widget ids that the host holds and no stored home-page widget uses. */
    suspend fun removePopupWidgets() = withContext(Dispatchers.IO) {
        // Stored ids are read once. Every host id not among them is deleted, on the IO dispatcher.
        val used = launcherContext.database.widgetDao().appWidgetIds().toSet()
        for (id in host.appWidgetIds) {
            if (id !in used) host.deleteAppWidgetId(id)
        }
    }

    companion object {
        /**
         * The request codes are distinct, so awaitResult matches each result to its own step.
         */
        const val REQUEST_BIND = 5403
        const val REQUEST_CONFIGURE = 5405
    }

    /** An activity that places a widget or shortcut from another app's pin request. */
    interface PinItemHost {
        fun getRootView(): ViewGroup?

        /** Whether the request can still be accepted; an invalid one closes the host. */
        fun isPinRequestValid(): Boolean
    }
}

package app.launcher

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The items saved on the home screen (AppComponent.itemStore). Removing a widget deletes its
 * stored row, frees its app widget id in the host and drops it from the model.
 */
class ItemStore(private val app: AppComponent) {

    /** Told of the saved items' changes (the desktop page). */
    val listeners: MutableList<ChangeCallback.Listener> = ArrayList()

    suspend fun remove(item: LauncherItem) = withContext(Dispatchers.IO) {
        if (item is ResizableWidgetItem) {
            app.database.widgetDao().delete(item.key.id)
            app.widgetManager.host.deleteAppWidgetId(item.maxResizeWidth)
            app.model.runSuspend { remove(item.key, true) }
        }
    }
}

package app.launcher

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

/**
 * The home page's items (AppComponent.item): the one selected on it, the FAB's two actions (the
 * smart one, picked by use, and the plain one the user set), and the widgets shown as popups.
 */
class HomeItems(private val app: AppComponent) {

    /** The item selected on the home page, if any. */
    class Category {
        private var selected: Any? = null

        fun getSelected(): Any? = selected

        /** Nothing in the build selects an item yet: the home page's item views call this when they do. */
        fun select(item: Any?) {
            selected = item
        }
    }

    val category = Category()
    val smartOrder = AtomicReference<FabSearchAction?>()
    val plainOrder = AtomicReference<FabSearchAction?>()
    val scope: CoroutineScope get() = app

    suspend fun removePopupWidgets() {
        app.widgetManager.removePopupWidgets()
    }
}

/*
 * Launcher list item that hides its badge when bound. From onBind, it starts a coroutine on the
 * app scope that adds the item, session source and list item to a drag scope.
 */
package app.launcher

import android.view.View
import kotlinx.coroutines.launch

class WidgetLaunchItem(
    app: AppComponent,
    item: LauncherItem,
    private val source: ActiveSessionSource,
    private val listItem: SwipeableListItem,
    category: ItemDefaults,
) : LauncherItemWindow(app, 22, item, category = category) {

    override fun bind(holder: ViewHolder) {
        super.bind(holder)

        // The require throws if the holder is of any other type, so this item must be paired with
        // a LauncherItemHolder.
        require(holder is LauncherItemHolder)

        holder.badge.visibility = View.GONE
    }

    override fun onBind(holder: ViewHolder, view: View) {
        app.launch {
            app.shortcuts.addToDragScope(
                scope = app,
                item = item,
                session = source,
                target = listItem
            )
        }
    }
}

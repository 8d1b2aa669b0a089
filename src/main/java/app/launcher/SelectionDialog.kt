package app.launcher

import kotlin.Unit
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch

/** Shows a selection page over the home screen: its title, its done button and its rows. */
class SelectionDialog(val page: BaseItemAdapter) : BaseDialog() {
    init {
        // Set at construction, before any view exists, so the page can reach its dialog from the
        // start.
        page.dialog = this
    }

    override fun create(host: DialogHost): DialogBinding<out BaseDialog> = PageView(host, this)

    fun showHeader(info: HeaderInfo) {
        (panel as? PageView)?.title?.text = info.title
    }

    fun close() {
        val view = panel as? PageView
        // With no view yet, the dialog is removed from the manager directly, even when it is not
        // dismissible.
        if (view != null) view.dismiss() else page.component.dialogManager.dismiss(this, onlyDismissible = false)
    }

    class PageView(host: DialogHost, dialog: SelectionDialog) : DialogView<SelectionDialog>(host, dialog) {
        private val root = LinearLayout(host.rootView.context)
        val title = TextView(root.context)
        val list = RecyclerView(root.context)

        init {
            val page = dialog.page
            root.orientation = LinearLayout.VERTICAL
            root.setBackgroundColor(Color.WHITE)
            // Clickable so taps on blank parts of the page do not reach the home screen beneath.
            root.isClickable = true
            val bar = LinearLayout(root.context)
            bar.gravity = Gravity.CENTER_VERTICAL
            title.setTextColor(Color.BLACK)
            // Width 0 with weight 1: the title takes the space the done button leaves.
            bar.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            val done = ImageButton(root.context)
            done.id = dralalio.launcher.R.id.selection_done
            done.setImageDrawable(page.getIcon())
            done.setOnClickListener { v -> page.onClick(v) }
            bar.addView(done)
            root.addView(bar)
            list.layoutManager = LinearLayoutManager(root.context)
            list.adapter = page.view.adapter
            ItemTouchHelper(DragCallback(page)).attachToRecyclerView(list)
            // Height 0 with weight 1: the list fills the height the bar leaves.
            root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            host.rootView.addView(root, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // The page is reset and attached before loading starts.
            page.onReset()
            page.onAttached()
            // Loading runs in the view's scope, so the list and header update only after the rows
            // are in.
            scope.launch {
                page.loadItems()
                page.view.updateList(page.items, false)
                page.updateHeader()
            }
        }

        override fun containerView(): ViewGroup = root

        override fun onDestroyView() {
            // The page detaches first, then the root leaves the host's view.
            dialog.page.onDetached()
            (root.parent as? ViewGroup)?.removeView(root)
        }
    }

    /** A long press on a draggable row moves it over the rows of the same selection. */
    class DragCallback(private val page: BaseItemAdapter) :
        ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        override fun getDragDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            val row = page.items.getOrNull(viewHolder.bindingAdapterPosition)
            // Only draggable selectable rows move; 0 turns drag off for headers and all other
            // rows.
            return if (row is SelectableItemRow && row.draggable) super.getDragDirs(recyclerView, viewHolder) else 0
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean =
            page.onItemMove(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)

        /**
         * The swipe directions are 0, so this is never called.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
    }
}

/** The app that the FAB opens, chosen from the apps when none is set (DesktopScreen.onFabClick). */
class FabAppSelection(component: AppComponent) :
    AppSelectionAdapter(component, SingleSource { chosen -> setFabApp(component, chosen) }, false, false, 1, false) {

    companion object {
        fun setFabApp(component: AppComponent, chosen: LauncherItem?) {
            // A choice that is null or not an AppItem changes nothing.
            val app = chosen as? AppItem ?: return
            // Updates the in-memory item, then the pref that keeps it across restarts, then the
            // desktop's FAB.
            component.item.fabItem.set(SavedAppItem(app.appInfo.component, app.flags.toLong()))
            component.prefs.edit().putString(HomeItems.FAB_APP, ItemSet.keyOf(app.appInfo.component)).apply()
            component.desktopHolder.current()?.updateFab()
        }
    }
}

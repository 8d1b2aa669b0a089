package app.launcher

import kotlin.Unit
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch

/** A selection page row's views: an icon, a title with a subtitle, and a check box. */
class RowHolder(
    view: View,
    @JvmField val icon: ImageView,
    @JvmField val title: TextView,
    @JvmField val subtitle: TextView,
    @JvmField val check: CheckBox,
) : AdapterBase.ViewHolder(view), IconTarget {
    override var iconJob: kotlinx.coroutines.Job? = null

    override fun setIcon(icon: Drawable?) {
        this.icon.setImageDrawable(icon)
    }

    override fun onIconLoaded(icon: Drawable?) = setIcon(icon)

    /**
     * Puts the holder back to a bare title row. Binds only show views or set height and padding,
     * so one row kind's settings stay on a reused holder unless this runs first.
     */
    fun reset() {
        itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        itemView.setPadding(0, 0, 0, 0)
        icon.visibility = View.GONE
        subtitle.visibility = View.GONE
        check.visibility = View.GONE
        title.visibility = View.VISIBLE
    }

    companion object {
        fun create(context: Context): RowHolder {
            val row = LinearLayout(context)
            row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            row.gravity = Gravity.CENTER_VERTICAL
            // 40 dp in pixels: at density 2.0 the icon is 80 by 80 px.
            val size = (40 * context.resources.displayMetrics.density).toInt()
            val icon = ImageView(context)
            row.addView(icon, LinearLayout.LayoutParams(size, size))
            val texts = LinearLayout(context)
            texts.orientation = LinearLayout.VERTICAL
            val title = TextView(context)
            val subtitle = TextView(context)
            texts.addView(title)
            texts.addView(subtitle)
            // Width 0 with weight 1 makes the texts take whatever space the icon and check box
            // leave.
            row.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            val check = CheckBox(context)
            // The check box only shows the state. Taps and focus go to the row, whose click
            // handler decides the selection.
            check.isClickable = false
            check.isFocusable = false
            row.addView(check)
            return RowHolder(row, icon, title, subtitle, check)
        }
    }
}

/** The group a row is listed under; the section shows its header above the group's first row. */
open class ItemGroup(@JvmField val icon: Drawable?, @JvmField val title: String)

class SectionHeader(icon: Drawable?, title: String) : ItemGroup(icon, title)

/** An app's own group in a list: the first letter of its label. */
val LauncherItem.group: ItemGroup get() = ItemGroup(null, label.take(1).uppercase())

/** The selection that a page's rows belong to: single (one item at most) or multiple. */
class SelectionState(@JvmField val single: Boolean, @JvmField val id: Int)

/** A row that stands for a launcher item. */
interface SectionedItem {
    fun asItem(): LauncherItem
}

/** A row whose check mark follows its item's selection in [state]. */
interface HideEntry : SectionedItem {
    val state: SelectionState

    /** Turns the row's check mark over. */
    fun markSelected()
}

/** An item whose removal from a selection is confirmed first, and which selects as a whole. */
interface SelectableItem {
    suspend fun confirmRemoval(component: AppComponent, force: Boolean): Boolean
}

/** A row listed under a group. */
interface GroupedRow {
    val rowGroup: ItemGroup?
}

/** The header row of a group. */
class GroupHeaderRow(component: AppComponent, @JvmField val group: ItemGroup) : ListItem(component, TYPE) {
    override fun bindViewHolder(viewHolder: AdapterBase.ViewHolder) {
        val holder = viewHolder as RowHolder
        holder.title.text = group.title
        // A group without an icon leaves the icon view's visibility as it was.
        group.icon?.let { holder.icon.setImageDrawable(it); holder.icon.visibility = View.VISIBLE }
    }

    companion object {
        const val TYPE = 30
    }
}

/** A row at the top of a page (the page's header is raised below it). */
open class HeaderRow(component: AppComponent) : ListItem(component, 31)

/** Blank space of a given height. */
class PaddingItem(component: AppComponent, @JvmField val height: Int) : ListItem(component, 32) {
    override fun bindViewHolder(viewHolder: AdapterBase.ViewHolder) {
        val holder = viewHolder as RowHolder
        holder.title.visibility = View.GONE
        // With the title gone and the height forced, the row is exactly height pixels of blank
        // space. The holder keeps that height until it is reset.
        holder.itemView.layoutParams.height = height
    }
}

/** A row of an item that a tap selects or deselects; [draggable] rows can be moved by a long press. */
class SelectableItemRow(
    component: AppComponent,
    @JvmField val item: LauncherItem,
    @JvmField val subtitle: String?,
    id: Long,
    @JvmField val group: ItemGroup,
    private val callbacks: SelectionCallbacks,
    override val state: SelectionState,
    @JvmField var selected: Boolean,
    @JvmField val draggable: Boolean,
) : ListItem(component, TYPE, id), HideEntry, GroupedRow {
    override val rowGroup: ItemGroup get() = group

    override fun asItem(): LauncherItem = item

    override fun markSelected() {
        // Only flips the local mark; nothing here rebinds the row.
        selected = !selected
    }

    override fun bindViewHolder(viewHolder: AdapterBase.ViewHolder) {
        val holder = viewHolder as RowHolder
        holder.title.text = item.label
        // Without a subtitle the subtitle view is left as it was, so the holder must have been
        // reset.
        if (subtitle != null) {
            holder.subtitle.text = subtitle
            holder.subtitle.visibility = View.VISIBLE
        }
        holder.icon.visibility = View.VISIBLE
        item.loadIconInto(holder)
        holder.check.visibility = View.VISIBLE
        holder.check.isChecked = selected
    }

    override fun onItemClick(viewHolder: AdapterBase.ViewHolder, view: View) {
        // Asks for the opposite of the current mark but leaves selected unchanged; the callback
        // decides the outcome.
        callbacks.onSelectionChanged(item, !selected, state)
    }

    companion object {
        const val TYPE = 33
    }
}

/** A row that runs an action when tapped. */
class ActionRow(
    component: AppComponent,
    @JvmField val titleRes: Int,
    @JvmField val icon: Int = 0,
    @JvmField val parent: ItemGroup? = null,
    @JvmField val indent: Int = 0,
    private val onClick: (ActionRow, AdapterBase.ViewHolder, View, Int) -> Unit,
) : ListItem(component, 34), GroupedRow {
    override val rowGroup: ItemGroup? get() = parent

    /**
     * Takes the listener before the group; flags becomes the indent.
     */
    constructor(component: AppComponent, titleRes: Int, iconRes: Int, listener: (ActionRow, AdapterBase.ViewHolder, View, Int) -> Unit,
                header: ItemGroup?, flags: Int = 0) : this(component, titleRes, iconRes, header, flags, listener)

    override fun bindViewHolder(viewHolder: AdapterBase.ViewHolder) {
        val holder = viewHolder as RowHolder
        holder.title.setText(titleRes)
        // indent is in dp, so 16 at density 2.0 gives 32 px of left padding.
        holder.itemView.setPadding((indent * holder.itemView.resources.displayMetrics.density).toInt(), 0, 0, 0)
        if (icon != 0) {
            holder.icon.setImageResource(icon)
            holder.icon.visibility = View.VISIBLE
        }
    }

    override fun onItemClick(viewHolder: AdapterBase.ViewHolder, view: View) {
        // The position can be RecyclerView.NO_POSITION (-1) while the row is being removed or
        // changed.
        onClick(this, viewHolder, view, viewHolder.bindingAdapterPosition)
    }
}

/** A row's stable id: the item's key with the kind of row in the low bits. */
object ItemIds {
    /**
     * key is cut to an Int and shifted left 4, and kind is ORed into the low bits, so key 5 with
     * kind 3 gives 83. A kind outside 0 to 15 runs into the key's bits, and a negative key
     * sign-extends.
     */
    fun stableId(item: LauncherItem, kind: Int): Long = (item.key.toInt().toLong() shl 4) or kind.toLong()
}

/** A drawable resource, for a page's icon. */
class ResourceDrawable(context: Context, resId: Int) : InsetDrawable(context.getDrawable(resId), 0)

/** The folders' group header on a selection page. */
class FolderSectionProvider(context: Context) {
    val header = SectionHeader(context.getDrawable(dralalio.launcher.R.drawable.ic_folder_create_24dp), context.getString(dralalio.launcher.R.string.category_folders))
}

/** The selection pages' queue (actions that run after the tap) and the apps' shortcuts. */
class SelectionHost(private val component: AppComponent) {
    fun enqueue(block: () -> Unit) {
        // Posts to the main looper, so the block runs after the current tap handling returns, even
        // when called on the main thread.
        Handler(Looper.getMainLooper()).post(block)
    }

    fun loadAppShortcuts(listContext: ListContext, app: AppItem, skipSesame: Boolean): List<LauncherItem> =
        component.shortcuts.loadAppShortcuts(listContext, app, true, skipSesame)
}

/**
 * A new SelectionHost on each read; it holds nothing but the component.
 */
val AppComponent.host: SelectionHost get() = SelectionHost(this)

/** Adds a new shortcut (chosen through the shortcut's configure flow) to the page's selection. */
open class AddShortcutHandler(private val component: AppComponent, private val adapter: AppSelectionAdapter) : () -> Unit {
    override fun invoke() {
        // The configure flow suspends. A null result (no shortcut chosen) leaves the selection and
        // the rows untouched.
        component.launch {
            val item = component.shortcuts.addNewShortcut(component, adapter.selectionSource) ?: return@launch
            adapter.updateSelection(item, true, adapter.selectionState)
            adapter.notifyItemsChanged()
        }
    }
}

/** More shortcuts than the eight listed: another one is chosen through the configure flow. */
class SelectMoreHandler(component: AppComponent, adapter: AppSelectionAdapter) : AddShortcutHandler(component, adapter)

/** A folder of the chosen apps: the selection so far goes to the source as the folder's contents. */
class CreateFolderAction(private val component: AppComponent, private val adapter: AppSelectionAdapter) : () -> Unit {
    override fun invoke() {
        // Only hands the current selection to the adapter; no folder is built here.
        adapter.onSelectionsUpdated()
    }
}

package app.launcher

import android.content.pm.PackageManager
import android.graphics.Point
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import dralalio.launcher.R
import kotlin.coroutines.Continuation

/*
 * The sheet that ProBenefitPopup shows for a long-pressed item: the item's shortcuts, its
 * notifications and, while the user isn't pro, what Pro adds with its upgrade button.
 */

/** A shortcut of an app; its delete action removes the app. */
interface ShortcutAction {
    fun isDeleteAction(): Boolean
}

/** A row that carries a badge (10 marks the delete action). */
interface BadgeListItem {
    val badge: Int
}

/** An item that holds others, such as a folder: its rows never name an app. */
interface ContainerItem

/** How the item's thumbnails are loaded: how many of them, at most. */
class ThumbnailOptions(val count: Int)

/** What opened or reopened a sheet. */
enum class SheetTrigger { LONG_PRESS, KEY }

/** The row of a notification or shortcut whose app is installed: its label, after the app's name when asked for. */
class ResolvedItemRow(
    val host: AppComponent,
    val item: LauncherItem,
    val child: LauncherItem,
    val info: CharSequence,
    val index: Int,
    val showAppName: Boolean,
) : ListItem() {
    /**
     * With the app's name the text reads as "Mail: Reply"; without it, only the child's label.
     */
    val text: CharSequence get() = if (showAppName) "$info: ${child.label}" else child.label
}

/** The row of a notification or shortcut whose app isn't installed (any more): its label. */
open class ItemBinder(
    val host: AppComponent,
    val item: LauncherItem,
    val child: LauncherItem,
    val index: Int,
    val showAppName: Boolean,
    viewType: Int = 0,
    flags: Int = 0,
) : ListItem(host, viewType, 0, flags) {
    open val text: CharSequence get() = child.label

    /** The kind of data that the row binds (0: an item). */
    open val dataType: Int get() = 0

    open val data: LauncherItem get() = child

    /** Binds the row's data into a home list holder. */
    open fun bind(holder: ItemViewHolder) {}
}

/**
 * Aliases name the same types; they add no new ones.
 */
typealias ItemData = LauncherItem
typealias ItemViewHolder = ViewHolder

/** A reloaded item and its shortcuts, for the sheet that shows it. */
class PendingBenefitUpdate(
    val host: AppComponent,
    val item: LauncherItem,
    val source: Any,
    val newItem: LauncherItem,
    val newActions: List<LauncherItem>,
)

/** The app names and icons that the sheet's rows show. */
class ItemResolver(private val host: AppComponent) {
    /** The name of the child's app, or null when it isn't installed. */
    fun lookup(child: LauncherItem): CharSequence? = try {
        val pm = host.context.packageManager
        // The container's id is used as a package name; an unknown package gives null instead of
        // throwing.
        pm.getApplicationInfo(child.container.id, 0).loadLabel(pm)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    /** The item's icon, as the sheet's header shows it, up to the options' count. */
    fun fetch(host: AppComponent, item: LauncherItem, options: ThumbnailOptions): List<Drawable> =
        listOf(item.loadIcon()).take(options.count)
}

/** The notifications and shortcuts that the sheet lists for an item. */
class ItemContents(private val host: AppComponent) {
    /** The item's app's active notifications, as listed items. */
    fun loadFor(host: AppComponent, item: LauncherItem, listedOnly: Boolean): List<LauncherItem> =
        host.model.loadActiveNotifications().filter { it.container == item.container && (!listedOnly || it.isVisibleInList) && it != item }

    /** The stored shortcuts of the item's app (none before the model has loaded). */
    fun loadShortcuts(host: AppComponent, item: LauncherItem): List<LauncherItem> =
        host.model.shortcuts.orEmpty().toList().filter { it.container.id == item.container.id }
}

/** Loads a benefit's icon in the given colour. */
class BenefitIconListener(val popup: ProBenefitPopup, val iconRes: Int, val color: Int, completion: Continuation<*>?) :
    (Continuation<Drawable>) -> Any? {
    override fun invoke(continuation: Continuation<Drawable>): Any? =
        ContextCompat.getDrawable(popup.host.context, iconRes)!!.mutate().apply { setTint(color) }
}

/** Adds a tile with an icon, a title and a message, which selects [benefits]. */
fun <T> DialogSheet<T>.Builder.addItem(benefits: T, titleRes: Int, messageRes: Int, clickListener: (Continuation<Drawable>) -> Any?) {
    // The tile's position is the item count before it is added, so tiles are numbered in the order
    // they are added.
    items.add(SheetItemAdapter.TileItem(context.getText(titleRes), context.getText(messageRes), clickListener, null,
        items.size, benefits, false, R.layout.dialog_sheet_tile_no_selection_indicator, false, false))
}

/** Adds the positive button with [textRes] and [textAppend] below it. */
fun DialogSheet<*>.Builder.addPositiveButton(textRes: CharSequence, textAppend: CharSequence?, action: (android.view.View) -> kotlin.Unit) =
    addPositiveButton(textRes, textAppend, action)

/** The sheet of a long-pressed item, anchored at [highlight]. */
class BenefitSheet(
    host: AppComponent,
    val item: LauncherItem,
    val notifications: List<LauncherItem>,
    val highlight: Point,
    val proEnabled: Boolean,
    val showAppNames: Boolean,
    val actions: List<LauncherItem>,
    val thumbnails: List<Drawable>,
    val rows: List<ListItem>,
) : DialogSheet<LauncherItem>(host.context, { builder ->
    builder.title = item.label
    for (action in actions) {
        // Each shortcut becomes a selection that launches it with no view, row or options.
        builder.addSelection(4, action, action.label, null, null, { _: Any?, _: Any? -> action.launch(host, null, null, null); kotlin.Unit }, false, true)
    }
    for (row in rows) {
        // A row that isn't a ResolvedItemRow must be an ItemBinder, or the cast throws.
        builder.addMessage(if (row is ResolvedItemRow) row.text else (row as ItemBinder).text, false)
    }
    if (!proEnabled) {
        // Only users without pro see the benefit message and the upgrade button, whose title, text
        // and action come from the content source.
        builder.addMessage(R.string.pop_up_pro_benefit_message)
        val parts = host.contentSource.getParts(false, 4)
        builder.addPositiveButton(parts.title, parts.text, parts.onClick)
    }
    kotlin.Unit
}) {
    /** The content that replaces the rows for now (none: the rows show). */
    val contentState = ContentState()

    var shownOnce = false
    var trigger: SheetTrigger? = null

    class ContentState {
        var content: Any? = null

        /**
         * Null means nothing replaces the rows.
         */
        fun current(): Any? = content
    }

    /** Shows the sheet again for [trigger]. */
    fun show(trigger: SheetTrigger, animate: Boolean) {
        // Records only what caused the latest showing.
        this.trigger = trigger
    }
}

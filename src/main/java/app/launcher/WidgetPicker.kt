package app.launcher

import android.appwidget.AppWidgetProviderInfo
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.Unit

/** The widget that a widget page replaces (null: a new one is added). */
typealias WidgetState = ResizableWidgetItem
typealias ExpandedState = SelectionState
typealias ItemHeader = SectionHeader
typealias WidgetInfo = WidgetProviderItem

/** A row of an item whose taps go to the page as changes of its [state] (onItemStateChanged). */
class StateItemRow(
    component: AppComponent,
    @JvmField val item: LauncherItem,
    viewType: Int,
    @JvmField val header: ItemGroup,
    @JvmField val state: SelectionState,
    @JvmField val checked: Boolean,
) : ListItem(component, viewType), GroupedRow, SectionedItem {
    override val rowGroup: ItemGroup get() = header

    override fun asItem(): LauncherItem = item

    override fun bindViewHolder(viewHolder: AdapterBase.ViewHolder) {
        // The holder must be a RowHolder; any other type fails this cast.
        val holder = viewHolder as RowHolder
        holder.title.text = item.label
        holder.icon.visibility = View.VISIBLE
        item.loadIconInto(holder)
        // The box shows the state this row was built with; a tap reports the change but doesn't
        // flip the box here.
        holder.check.visibility = View.VISIBLE
        holder.check.isChecked = checked
    }

    /**
     * Reports the opposite of [checked]; with no SelectionDialog shown, the tap does nothing.
     */
    override fun onItemClick(viewHolder: AdapterBase.ViewHolder, view: View) {
        (context as AppComponent).let { (it.dialogManager.getCurrentDialog() as? SelectionDialog)?.page }
            ?.onItemStateChanged(item, !checked, state)
    }
}

/** The installed widget providers, and the widget that a choice replaces. */
class WidgetStateSource(private val component: AppComponent, private val current: WidgetState?) : ActiveSessionSource() {
    fun currentWidgetItem(): WidgetState? = current

    /** The providers that pickers may show, by label. */
    suspend fun widgets(): List<WidgetProviderItem> = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher. From API 28, providers flagged hide-from-picker are left out;
        // earlier releases have no such flag. Indexes are taken before sorting, so each key
        // follows the system's provider order, not the label order.
        component.widgetManager.appWidgetManager.installedProviders
            .filter { Build.VERSION.SDK_INT < 28 || it.widgetFeatures and AppWidgetProviderInfo.WIDGET_FEATURE_HIDE_FROM_PICKER == 0 }
            .mapIndexed { index, info -> WidgetProviderItem(component, info, index) }
            .sortedBy { it.label.lowercase() }
    }
}

/** A widget provider, as a widget page lists it. */
class WidgetProviderItem(component: AppComponent, @JvmField val info: AppWidgetProviderInfo, index: Int) : LauncherItem(
    host = component,
    container = AppInfo(info.provider.packageName, info.profile),
    key = ItemKey2(index, 23),
    label = info.loadLabel(component.context.packageManager) ?: info.provider.className,
    sortKey = info.provider.className,
    category = ItemCategory.container,
), Amount {
    /**
     * Keyed by app and user plus class name, as one app may offer several providers.
     */
    val providerKey = UserKey(container, info.provider.className)

    /**
     * The icon is loaded at the display's density; when the provider has none, the launcher's
     * generic widget icon is used.
     */
    override fun loadIcon(): Drawable =
        info.loadIcon(context, context.resources.displayMetrics.densityDpi) ?: context.getDrawable(dralalio.launcher.R.drawable.ic_widget_24dp)!!

    /** The provider's preview image (its icon when it has none) in a preview row. */
    fun loadPreview(holder: WidgetPreviewHolder) {
        holder.previewView.setImageDrawable(info.loadPreviewImage(context, context.resources.displayMetrics.densityDpi) ?: loadIcon())
    }

    /** A provider is added from its page, not launched. */
    override fun launch(component: LauncherComponent, fromView: View?, viewInfo: ListItem?, options: Bundle?) {}
}

/** The "no widget" choice: it removes the current widget. */
class NoWidgetItem(component: AppComponent, titleRes: Int, private val iconRes: Int, coordinator: TooltipCoordinator, flags: Int) : LauncherItem(
    host = component,
    container = AppInfo(component.context.packageName, android.os.Process.myUserHandle()),
    key = ItemKey2(0, flags),
    label = component.context.getString(titleRes),
    sortKey = "",
    category = ItemCategory.standard,
) {
    var selected = false

    override fun loadIcon(): Drawable = context.getDrawable(iconRes)!!

    override fun launch(component: LauncherComponent, fromView: View?, viewInfo: ListItem?, options: Bundle?) {}
}

/** The hints shown on a widget page's rows. */
object TooltipCoordinator

/** With no providers listed, the list is read again (a provider may have been installed). */
class SelectWidgetListener(private val component: AppComponent, private val adapter: WidgetSelectionAdapter) :
    (ActionRow, AdapterBase.ViewHolder, View, Int) -> Unit {
    override fun invoke(row: ActionRow, holder: AdapterBase.ViewHolder, view: View, position: Int) = adapter.onChanged()
}

/** Opens the page of all providers, past the eight that the widget page lists. */
class SelectMoreListener(private val component: AppComponent, private val adapter: WidgetSelectionAdapter) :
    (ActionRow, AdapterBase.ViewHolder, View, Int) -> Unit {
    override fun invoke(row: ActionRow, holder: AdapterBase.ViewHolder, view: View, position: Int) {
        // The all-providers page gets this adapter to hand its choice back; the cast fails for any
        // adapter but HomeWidgetSelection.
        component.dialogManager.show(SelectionDialog(AllWidgetsPage(component, adapter as HomeWidgetSelection)))
    }
}

/**
 * Every app with widgets and how many it has; a tap on an app lists its widgets' previews under it
 * (a tap on the app again hides them), and a tap on a preview hands the widget to the widget page
 * that opened this one.
 */
class AllWidgetsPage(component: AppComponent, private val picker: HomeWidgetSelection) :
    BaseItemAdapter(component, ItemKey.EDIT_FEED, intArrayOf(9), false) {
    /**
     * Each commit rebuilds the rows, so the selected app's previews appear or go.
     */
    private val state = ItemState { notifyItemsChanged() }
    private val category = ItemDefaults(null, context.getString(dralalio.launcher.R.string.app_options_select_widget))

    override suspend fun loadItems() {
        // The launcher's app items give a row the app's own icon and label where one exists.
        val apps = component.installedApps.allItems()
        val rows = ArrayList<ListItem>()
        // Grouped by app and user; groupBy keeps the order in which each app first appears in the
        // label-sorted list.
        for ((app, widgets) in picker.widgetSource.widgets().groupBy { it.container }) {
            // Without a matching app item, the app's first provider stands in; a group from
            // groupBy is never empty.
            rows.add(WidgetAmountItem(component, state, apps.firstOrNull { it.container == app } ?: widgets.first(), widgets))
            // Previews are listed only under the selected app.
            if (app == state.selectedApp) for (widget in widgets) rows.add(WidgetPreviewItem(component, widget, {
                // This page closes first; the widget page that opened it makes the request.
                dialog?.close()
                picker.choose(widget)
            }, category))
        }
        // The rows are replaced whole on every load.
        items = rows
    }

    override fun getHeader() = HeaderInfo(context.getString(dralalio.launcher.R.string.app_options_select_widget))

    override fun getIcon(): Drawable = ResourceDrawable(context, dralalio.launcher.R.drawable.ic_done_24dp)
}

/**
 * The home widgets' page: add a widget above the apps (from the home options), or replace or
 * remove [current] (from a widget's options).
 */
class HomeWidgetSelection private constructor(component: AppComponent, val widgetSource: WidgetStateSource) :
    WidgetSelectionAdapter(component, SingleSource {}, widgetSource, false, false, 1) {
    // A null [current] adds a new widget; otherwise the choice replaces that widget.
    constructor(component: AppComponent, current: WidgetState?) : this(component, WidgetStateSource(component, current))

    /** A choice closes the page while the widget is requested. */
    override fun onItemStateChanged(item: LauncherItem, selected: Boolean, state: ExpandedState?) {
        // The base class handles the choice before the page closes; closing doesn't wait for the
        // widget request.
        super.onItemStateChanged(item, selected, state)
        dialog?.close()
    }

    /** A provider chosen on the page of all providers. */
    fun choose(item: WidgetProviderItem) {
        // The request runs in the adapter's coroutine scope, and this call returns at once.
        scope.launch { widgetManager.request(component, item, widgetSource) }
    }
}

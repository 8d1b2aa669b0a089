/*
 * Lists the widget providers for a launcher item inside an app selection list and lets the user
 * pick one of them or no widget at all. Provider data comes from widgetStateSource through
 * updateWidgets, which runs on attach and from onChanged. updateSelectedItem then matches the
 * current widget state to a provider by providerKey. addLeadingItems and addExtraItems read the
 * cached widgets and selectedItem when sections are built. onItemStateChanged turns a tap on one
 * of these rows into a widget request or a call to install.
 */
package app.launcher

import dralalio.launcher.R
import dralalio.launcher.util.SwitchCaseException
import dralalio.launcher.widget.LauncherAppWidgetHost
import kotlinx.coroutines.launch
import kotlin.Unit

abstract class WidgetSelectionAdapter(
    component: AppComponent,
    source: ActiveSessionSource,
    private val widgetStateSource: WidgetStateSource,
    showAll: Boolean = true,
    showRecent: Boolean = true,
    recentsLimit: Int = 3
) :
    AppSelectionAdapter(component, source, showAll, showRecent, recentsLimit, collapseSuggestions = true),
    LauncherAppWidgetHost.ProvidersChangedListener {

    /**
     * Stays null until updateSelectedItem first runs; that method always stores either a matching
     * provider or noWidgetItem.
     */
    var selectedItem: LauncherItem? = null

    private val noWidgetItem = NoWidgetItem(
        component,
        R.string.no_widget,
        iconRes = R.drawable.ic_block_white_24dp,
        coordinator = TooltipCoordinator,
        flags = 22
    )

    private val widgetHeader = ItemHeader(context.getDrawable(R.drawable.ic_widget_small_24dp), component.context.getString(R.string.app_options_select_widget))

    private val selectWidgetItem = ActionRow(
        component,
        R.string.app_options_select_widget,
        iconRes = R.drawable.ic_widget_24dp,
        listener = SelectWidgetListener(component, this),
        header = advancedHeader
    )

    private val selectMoreWidgetsItem = ActionRow(
        component,
        R.string.app_options_select_more_widgets,
        iconRes = R.drawable.ic_expand_more_24dp,
        listener = SelectMoreListener(component, this),
        header = widgetHeader,
        flags = 28
    )

    val widgetManager = component.widgetManager
    /**
     * One shared state object passed to every row this adapter adds; onItemStateChanged compares
     * against it so that it reacts only to its own rows.
     */
    private val expandedState = ExpandedState(true, 0)
    /**
     * Cached provider list, replaced on each updateWidgets call; it is empty until the first load
     * finishes.
     */
    private var widgets: List<WidgetProviderItem> = emptyList()

    override fun onAttached() {
        super.onAttached()
        // Registered with the widget host here and removed in onDetached, so these two calls must
        // stay paired.
        widgetManager.host.listeners.add(this@WidgetSelectionAdapter)
        scope.launch {
            updateWidgets(true)
        }
    }

    override fun onChanged() {
        scope.launch {
            updateWidgets(false)
        }
    }

    override fun onItemStateChanged(item: LauncherItem, selected: Boolean, state: ExpandedState?) {
        super.onItemStateChanged(item, selected, state)

        if (state == expandedState) {
            when (item) {
                noWidgetItem -> {
                    // Choosing no widget hands the current widget state, if there is one, to
                    // install.
                    widgetState()?.install(component)
                }
                is WidgetProviderItem -> {
                    // Requests a widget only when the chosen provider differs from the
                    // current one, so tapping the active widget again does nothing.
                    if (widgetState()?.providerKey != item.providerKey) {
                        scope.launch {
                            val newItem = widgetManager.request(component, item, widgetStateSource)
                            AppLog.log("new widget: $newItem")
                        }
                    }
                }
                else -> throw SwitchCaseException(item.itemType)
            }
        }
    }

    override fun onDetached() {
        super.onDetached()
        widgetManager.host.listeners.remove(this@WidgetSelectionAdapter)
    }

    override fun onSelectionChanged(source: ActiveSessionSource, selected: List<LauncherItem>, deselected: List<LauncherItem>, added: Collection<LauncherItem>, removed: Collection<LauncherItem>, reset: Boolean) {
        // Changes from the widget source only move the highlighted provider, so they recompute
        // selectedItem and rebuild this section; every other source goes to the default handling.
        if (source == widgetStateSource) {
            updateSelectedItem()
            notifySectionDataSetChanged()
        } else {
            super.onSelectionChanged(source, selected, deselected, added, removed, reset)
        }
    }

    fun widgetState(): WidgetState? = widgetStateSource.currentWidgetItem()

    private suspend fun updateWidgets(initialize: Boolean) {
        widgets = widgetStateSource.widgets()
        updateSelectedItem()
        if (initialize) {
            // On first load, either the no-widget row is marked directly or the selection is
            // replayed through the superclass handler, which bypasses this class's override and so
            // neither requests nor installs a widget.
            if (selected === selectedItem) {
                noWidgetItem.selected = true
            } else {
                scope.launch {
                    super.onItemStateChanged(selectedItem ?: noWidgetItem, true, expandedState)
                }
            }
            notifySectionDataSetChanged()
        } else {
            notifySectionDataSetChanged()
        }
    }

    fun updateSelectedItem() {
        val state = widgetState()
        // Picks the first provider whose providerKey equals the current state's key, else
        // noWidgetItem.
        selectedItem = widgets.firstOrNull { state?.providerKey == it.providerKey } ?: noWidgetItem
    }

    override fun addLeadingItems(section: Section, filter: List<LauncherItem>) {
        // Nothing is added until the widget manager is ready.
        if (!widgetManager.isReady) {
            return
        }

        val selectedItem = selectedItem
        // Runs only when there are providers to choose from or a widget is active; addExtraItems
        // covers exactly the opposite case.
        if (widgets.isNotEmpty() || selectedItem != noWidgetItem) {
            section.addItemRow(
                noWidgetItem,
                viewType = 5,
                header = widgetHeader,
                state = expandedState,
                selectionState = noWidgetItem == selectedItem
            )

            // the selected widget is listed first and counts towards the limit
            var count = 0
            if (selectedItem != null && selectedItem != noWidgetItem) {
                section.addItemRow(
                    selectedItem,
                    viewType = 3,
                    header = widgetHeader,
                    state = expandedState,
                    selectionState = true
                )
                count++
            }
            for (widget in widgets) {
                if (widget != selectedItem) {
                    section.addItemRow(
                        widget,
                        viewType = 3,
                        header = widgetHeader,
                        state = expandedState,
                        selectionState = false
                    )
                    count++
                }
                // The check runs after every widget, so at most eight provider rows appear: with a
                // selected provider and ten others, the list shows the selected row plus seven
                // others.
                if (count >= 8) {
                    break
                }
            }
            // The select-more row follows the capped list whenever the section is shown.
            section.add(selectMoreWidgetsItem)
        }
    }

    override fun addExtraItems(header: MutableList<ListItem>) {
        if (widgets.isEmpty() && selectedItem == noWidgetItem) {
            // Inserted at index 0 so the select-widget action heads the header list when there are
            // no providers and none is selected.
            header.add(0, selectWidgetItem)
        }
    }

    companion object
}

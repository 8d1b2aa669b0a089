/*
 * Builds a selectable list of launcher items and keeps the current selection in step with an
 * ActiveSessionSource. onReset copies the source's selection into selectedItems, and loadItems
 * turns that selection into rows on the IO dispatcher, together with suggestions, all apps,
 * folders, shortcuts, hidden apps and footer actions. Row taps reach onSelectionChanged, which
 * applies mode and pro checks before updateSelection edits selectedItems. onListChanged and
 * onDataChanged merge outside changes into the selection until smartOrder is set, and onItemMove
 * reorders selected rows and selectedItems together.
 */
package app.launcher

import android.graphics.drawable.Drawable
import android.view.View
import dralalio.launcher.R
import java.util.Collections
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.launcher.inject
import kotlin.Unit

/**
 * The base receives an id array built with mapNotNull, which drops the null. A source of kind 0
 * with id 5 gives [5, 9], and any other kind gives [9]. collapseSuggestions defaults to true for
 * every kind except 0.
 */
abstract class AppSelectionAdapter(
    component: AppComponent,
    val selectionSource: ActiveSessionSource,
    val multiSelect: Boolean = true,
    val showSuggestions: Boolean = true,
    val mode: Int = 3,
    collapseSuggestions: Boolean = selectionSource.kind != 0
) : BaseItemAdapter(
    component, ItemKey.EDIT_FEED,
    arrayOf(
        if (selectionSource.kind == 0) selectionSource.id else null,
        9
    ).mapNotNull { it }.toIntArray(), collapseSuggestions
), SelectionCallbacks {

    // Set at the end of loadItems to the number of selectable apps from the chosen source,
    // excluding suggestion, folder and shortcut rows.
    var itemCount = 0
    // While false, the footer offers hideAppsItem; once true, loadItems lists hidden apps under
    // blacklistHeader instead.
    var showHiddenSelection = false
    val folderServiceLazy = inject<FolderSectionProvider>()
    // Because multiSelect defaults to true, callers with a SingleSource must pass multiSelect =
    // false or the init check fails.
    val singleSelect = selectionSource is SingleSource
    val selectionState = SelectionState(singleSelect, 0)
    // Order matters here: onItemMove swaps entries so this list follows the dragged row order.
    @JvmField val selectedItems = mutableListOf<LauncherItem>()
    val enabled = true
    /** The selection source, as the Java pages (BrowserCategory) read it. */
    @JvmField val section: ActiveSessionSource = selectionSource
    open val headerItems: List<ListItem> = emptyList()
    var iconDrawable: Drawable = ResourceDrawable(context, R.drawable.ic_done_24dp)

    // These headers are passed as the group of rows, so each row is listed under one of them.
    val selectionHeader = SectionHeader(context.getDrawable(R.drawable.ic_done_24dp), component.context.getString(R.string.section_current_selection))
    val suggestionsHeader = SectionHeader(
        context.getDrawable(R.drawable.ic_suggestion),
        component.context.getString(R.string.add_favorites_suggestions_title)
    )
    val advancedHeader = SectionHeader(
        context.getDrawable(R.drawable.ic_add_24dp),
        component.context.getString(R.string.pref_advanced)
    )
    val blacklistHeader = SectionHeader(
        context.getDrawable(R.drawable.ic_eye_crossed_24dp),
        component.context.getString(
            R.string.category_blacklist
        )
    )
    val shortcutsHeader = SectionHeader(
        context.getDrawable(R.drawable.ic_link_diagonal),
        component.context.getString(
            R.string.category_shortcuts
        )
    )

    val addShortcutItem =
        ActionRow(component, R.string.pref_add_shortcut, icon = R.drawable.ic_link_diagonal, parent = advancedHeader, onClick = { _, _, _, _ ->
            component.host.enqueue(AddShortcutHandler(component, this))
        })

    // Shown after the shortcut rows only when at least one shortcut row was added.
    val selectMoreShortcutsItem =
        ActionRow(component, R.string.app_options_select_more_shortcuts, icon = R.drawable.ic_expand_more_24dp, parent = shortcutsHeader,
            indent = 28,
            onClick = { _, _, _, _ ->
                component.host.enqueue(SelectMoreHandler(component, this))
            })

    // This row is only added when mode is not 1, so the require only fails if it is clicked from
    // another path. Pro users reload the items, non-pro users in mode 2 see the upgrade prompt,
    // and everyone else gets CreateFolderAction.
    val createFolderItem = ActionRow(
        component,
        R.string.pop_up_folder_create,
        icon = R.drawable.ic_folder_create_24dp,
        parent = advancedHeader,
        onClick = { _, _, _, _ ->
            require(mode != 1)
            if (component.proManager.state().isPro) {
                component.launch { loadItems() }
            } else if (mode == 2) {
                component.proManager.showUpgrade("selection", 0)
            } else {
                component.host.enqueue(CreateFolderAction(component, this))
            }
        }
    )

    val hideAppsItem = ActionRow(
        component,
        R.string.hide_apps_select,
        icon = R.drawable.ic_eye_crossed_24dp,
        parent = advancedHeader,
        onClick = { _, _, _, _ ->
            lifecycleScope.launch {
                // The flag is set before the change notice, so the next build shows hidden apps.
                showHiddenSelection = true
                notifyItemsChanged()
            }
        }
    )

    init {
        // Throws IllegalStateException when a single-select source is combined with multiSelect.
        check(!(singleSelect && multiSelect))
    }

    open fun isEnabled(): Boolean = enabled

    // A move succeeds only in multi-select mode, and only when both rows are SectionedItems whose
    // items are already selected. Otherwise it returns false and nothing changes.
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        if (!multiSelect) return false
        val f1 = items[fromPosition]
        val f2 = items[toPosition]
        return if (f1 is SectionedItem && f2 is SectionedItem) {
            val i1 = selectedItems.indexOf(f1.asItem())
            val i2 = selectedItems.indexOf(f2.asItem())
            if (selectedItems.contains(f1.asItem()) && selectedItems.contains(f2.asItem())) {
                Collections.swap(items, fromPosition, toPosition)
                // The indices were taken before the contains check, so they are valid here.
                Collections.swap(selectedItems, i1, i2)
                // Adjacent moves, such as 3 to 4, animate with notifyItemMoved. Longer moves, such
                // as 3 to 6, resubmit the whole list.
                if (abs(fromPosition - toPosition) <= 1) {
                    view.adapter.notifyItemMoved(
                        fromPosition,
                        toPosition
                    )
                } else view.updateList(items, false)
                true
            } else false
        } else false
    }

    open fun addExtraItems(sections: MutableList<ListItem>) {}

    // The title uses the plural form for the selection size, so 3 selected items use the count 3.
    // The header is elevated only when the last header item is a HeaderRow; empty headerItems give
    // null.
    override fun getHeader(): HeaderInfo =
        HeaderInfo(
            component.context.resources.getQuantityString(
                R.plurals.select_apps,
                selectedItems.size,
                selectedItems.size
            ),
            elevated = if (headerItems.lastOrNull() as? HeaderRow != null) {
                1
            } else null
        )

    override fun onListChanged(
        items: List<LauncherItem>,
        added: List<LauncherItem>,
        removed: List<LauncherItem>
    ) {
        // Once smart order is on, outside list changes no longer touch the selection.
        if (smartOrder) return
        // Each selected entry that equals an added item is replaced by the added instance, so
        // positions stay put while the object is refreshed.
        if (!added.isEmpty())
            (0 until selectedItems.size).forEach {
                val appInfo = selectedItems[it]
                added.firstOrNull { a -> a == appInfo }?.let { i -> selectedItems[it] = i }
            }
        if (!removed.isEmpty()) {
            selectedItems.removeAll(removed)
        }
        notifyItemsChanged()
    }

    // Pushes the current selection order back to the source. After this, onListChanged and
    // onDataChanged return early.
    open fun onSmartOrderSet() {
        smartOrder = true
        selectionSource.updateSelection(selectedItems, false)
    }

    override fun getIcon(): Drawable = iconDrawable

    override fun onReset() {
        super.onReset()
        selectedItems.clear()
        // After the base reset, the selection is replaced by the source's current selection.
        selectedItems += selectionSource.selectedItems
    }

    open fun onSectionsBuilt(section: Section) {}

    // Two adapters are equal only when they share the same selectionSource. hashCode mixes in that
    // field with factor 31, so equal adapters hash alike.
    override fun equals(other: Any?): Boolean =
        this === other || other is AppSelectionAdapter && super.equals(other) && selectionSource == other.selectionSource

    override fun onSelectionChanged(m: LauncherItem, selected: Boolean, state: SelectionState) {
        // Events for rows built with a different SelectionState are ignored.
        if (state != selectionState) return
        if (m is SelectableItem) {
            // Selecting a movable item throws in mode 1. In mode 2, non-pro users get the upgrade
            // prompt and the selection is dropped.
            if (selected && m.isMovable) {
                require(mode != 1)
                if (mode == 2) {
                    if (!component.proManager.state().isPro) {
                        component.proManager.showUpgrade("selection", 0)
                        return
                    }
                }
            }
            // A standard item is selected through the host queue, and a deselection is applied
            // only if confirmRemoval returns true. Every other case applies at once.
            if (selected && m.category == ItemCategory.standard) component.host.enqueue {
                updateSelection(m, selected, state)
            }
            else if (!selected) component.launch {
                if (m.confirmRemoval(component, false)
                ) updateSelection(m, selected, state)
            }
            else updateSelection(m, selected, state)
        } else updateSelection(m, selected, state)
    }

    override fun hashCode(): Int{
        var result = super.hashCode()
        result = 31 * result + selectionSource.hashCode()
        return result
    }

    // Sorts a copy so the caller's list is untouched, then keeps the first 10 by rank: 25 items
    // give 10, and 4 give 4.
    open fun sortAndLimitItems(items: List<LauncherItem>): List<LauncherItem> {
        val sorted = ArrayList(items)
        sorted.sortWith(LauncherItem.rankOrder)
        return sorted.take(10)
    }

    // Returning null means no suggestion-group rows are built.
    open fun findSuggestionGroup(selectedApps: List<LauncherItem>): Pair<List<LauncherItem>, ItemGroup>? =
        null

    // smartOrder is set before the base update runs, and onSmartOrderSet also pushes the selection
    // to the source.
    override fun onSelectionsUpdated() {
        smartOrder = true
        onSmartOrderSet()
        super.onSelectionsUpdated()
    }

    fun updateSelection(
        m: LauncherItem,
        selected: Boolean,
        state: SelectionState
    ) {
        // Any HideEntry row for the same item and state is marked and redrawn with payload 1.
        items.forEachIndexed { index, item ->
            (item as? HideEntry)?.let {
                if (it.asItem() == m && it.state == state)
                    it.markSelected().let { view.adapter.notifyItemChanged(index, 1) }
            }
        }
        if (selected) {
            if (selectedItems.let {
                    // Single-select clears the list first, so it holds at most one item.
                    // onSelectionCountChanged fires only when the list really changed, and
                    // deselection does nothing in single-select mode.
                    if (singleSelect) it.clear()
                    !it.contains(m) && it.add(m)
                }) onSelectionCountChanged()
        } else if (!singleSelect && selectedItems.remove(m))
            onSelectionCountChanged()
    }

    override fun onDataChanged(
        s: ActiveSessionSource,
        updatedItems: List<LauncherItem>,
        removedItems: List<LauncherItem>,
        addedItems: Collection<LauncherItem>,
        removedSelectedItems: Collection<LauncherItem>,
        canceled: Boolean
    ) {
        // Changes are dropped when smartOrder is set or the change was canceled, and only this
        // adapter's own source edits the selection.
        if (smartOrder || canceled) return
        if (s == selectionSource) {
            if (s is SingleSource) {
                selectedItems.clear()
                // For a single source, added [A, B] gives the selection [A], and an empty addition
                // leaves it empty.
                if (!addedItems.isEmpty()) selectedItems += addedItems.first()
            } else {
                if (!addedItems.isEmpty()) selectedItems.addAll(addedItems)
                if (!removedSelectedItems.isEmpty()) selectedItems.removeAll(removedSelectedItems)
            }
        }
        if (!canceled) notifyItemsChanged()
    }

    override fun onIconClick(view: View) {
        // Tapping the icon only refreshes the header, such as the selected-count title.
        updateHeader()
    }

    open fun addLeadingItems(section: Section, items: List<LauncherItem>) {}

    // Each stage of loadItems calls this filter, so overriding it removes an item from every
    // section.
    open fun isSelectable(m: LauncherItem): Boolean = true

    // Adds one selectable row; kind feeds into the row's stable id.
    fun addItem(
        section: Section,
        item: LauncherItem,
        subtitle: String? = null,
        kind: Int,
        group: ItemGroup = item.group,
        draggable: Boolean = false,
        state: SelectionState = selectionState,
        selected: Boolean = selectedItems.contains(item)
    ) {
        // The row starts checked when selected is true, which by default means selectedItems held
        // the item at build time.
        section.add(
            SelectableItemRow(component, item, subtitle, ItemIds.stableId(item, kind), group, this, state, selected, draggable)
        )
    }

    // Builds all rows off the main thread, then publishes them together with the count of selectable apps.
    override suspend fun loadItems() {
        // The selection and header items are copied before leaving the calling thread, so the IO
        // work reads fixed snapshots.
        val selected = ArrayList(selectedItems)
        val topItems = ArrayList(headerItems)
        val appRepository = dataSources.apps
        val sourceItems = selectionSource.selectedItems
        val (section, count) = withContext(Dispatchers.IO) {
            // When disabled, all installed apps are used instead of the repository's visible
            // items.
            val source = if (isEnabled()) appRepository.visibleItems() else component.installedApps.loadAll()
            val selectable = source.filter { isSelectable(it) }
            val limited = sortAndLimitItems(selectable)
            // Candidates are the source's selected items followed by the top 10 ranked. With
            // source selection [A], top [B, C] and current selection [A], candidates are [A, B, C]
            // and suggestions are [B, C].
            val candidates = (sourceItems + limited).filter { isSelectable(it) }
            val suggestions = candidates.filter { !selected.contains(it) }
            val section = Section(component, suggestions.size + selectable.size + 2)
            val insets = insets
            // The top padding is the top inset plus the toolbar padding, so the first row starts
            // below the toolbar.
            section.add(
                PaddingItem(component, insets.topInset() + Dimens.pixelSize(insets.context, R.dimen.toolbar_padding_size))
            )
            for (item in topItems) {
                section.add(item)
            }
            addLeadingItems(section, candidates)
            // Selected rows come first and are draggable only in multi-select mode.
            // onSectionsBuilt then sees the padding, header, leading and selected rows.
            for (item in selected) {
                addItem(section, item, kind = 1, group = selectionHeader, draggable = multiSelect)
            }
            onSectionsBuilt(section)
            for (item in suggestions) {
                addItem(section, item, kind = 1, group = suggestionsHeader)
            }
            val suggestionGroup = findSuggestionGroup(selectable)
            if (suggestionGroup != null) {
                // Group rows skip items already shown as suggestions or as selected.
                val groupItems = suggestionGroup.first.filter {
                    isSelectable(it) && !suggestions.contains(it) && !selected.contains(it)
                }
                val groupHeader = suggestionGroup.second
                for (item in groupItems) {
                    addItem(section, item, kind = 4, group = groupHeader)
                }
            }
            // Every selectable app is listed again here with kind 0, even if it is also selected
            // or suggested.
            for (item in selectable) {
                addItem(section, item, kind = 0)
            }
            val footer = ArrayList<ListItem>()
            // Mode 1 gets neither folder rows nor the create-folder action. Only movable,
            // selectable folder items are added.
            if (mode != 1) {
                val folderHeader = folderServiceLazy.value.header
                for (item in dataSources.folders.allItems()) {
                    if (item is SelectableItem && item.isMovable && isSelectable(item)) {
                        addItem(section, item, kind = 2, group = folderHeader)
                    }
                }
                footer.add(createFolderItem)
            }
            if (showSuggestions) {
                val shortcuts = ArrayList<LauncherItem>()
                // Candidates are walked by rank. Each AppItem adds up to 3 loaded shortcuts, and
                // each non-movable SelectableItem adds itself. The result is deduplicated,
                // filtered and capped at 8, so four apps with three shortcuts each give 8 rows.
                for (item in candidates.sortedWith(LauncherItem.rankOrder)) {
                    if (item is AppItem) {
                        shortcuts.addAll(
                            component.host.loadAppShortcuts(component, item, skipSesame = true).take(3)
                        )
                        continue
                    }
                    if (item is SelectableItem && !item.isMovable) {
                        shortcuts.add(item)
                    }
                }
                val shortcutItems = shortcuts.distinct().filter { isSelectable(it) }.take(8)
                if (!shortcutItems.isEmpty()) {
                    for (item in shortcutItems) {
                        addItem(section, item, kind = 2, group = shortcutsHeader)
                    }
                    section.add(selectMoreShortcutsItem)
                } else {
                    footer.add(addShortcutItem)
                }
            }
            val allApps = dataSources.apps.allItems()
            // Hidden apps are offered only when enabled and when the repository has apps.
            if (!allApps.isEmpty() && isEnabled()) {
                if (showHiddenSelection) {
                    // Hidden apps are those of all apps that the visible list leaves out.
                    for (item in allApps.filter { isSelectable(it) && !source.contains(it) }) {
                        addItem(section, item, kind = 0, group = blacklistHeader)
                    }
                } else {
                    footer.add(hideAppsItem)
                }
            }
            // Subclasses append to the footer before it is added, so their rows come last.
            addExtraItems(footer)
            for (item in footer) {
                section.add(item)
            }
            Pair(section, selectable.size)
        }
        // Items, section positions and count are assigned together after the IO work returns.
        items = section.items
        sectionPositions = section.sectionPositions()
        itemCount = count
    }

    companion object
}

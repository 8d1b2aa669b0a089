/*
 * Holds the launcher's in-memory items, built from a ModelSnapshot at construction: app slots sit
 * in an array indexed by id, and widgets and shortcuts sit in lists. Items are looked up by
 * ItemRank, whose kind picks the store (0 slots, 1 widgets, 2 shortcuts, 6 placeholders). Changes
 * go through runSuspend, where a PendingChanges block edits the stores under lock on the IO
 * dispatcher. The removed keys are then deleted from the database, and on the main thread the
 * cached sorted list is dropped and listeners are told. Most single reads and writes synchronize
 * on the model itself, while whole change blocks are serialized by lock.
 */
package app.launcher

import android.annotation.SuppressLint
import android.database.SQLException
import dralalio.launcher.util.SwitchCaseException
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LauncherModel(
    val context: AppState, snapshot: ModelSnapshot,
) : ModelListener, PromptProvider {
    val lock = Any()
    val listeners = arrayListOf<ModelListener>()

    /**
     * Sorted list built lazily by items; null means it must be rebuilt, and clearCache sets it
     * back to null before every reported change.
     */
    var cachedItems: List<LauncherItem>? = null

    @JvmField var widgets: MutableList<ResizableWidgetItem>? = null
    /**
     * Indexed by each slot's key id, so gaps are null; initSlots sizes it to maxIndex + 1 and
     * addItem grows it.
     */
    var slots: Array<AppShortcutItem?>? = null
    @JvmField var shortcuts: MutableList<ShortcutItem>? = null

    init {
        initSlots(snapshot)
    }

    /**
     * Same lookup as findItem, but under the model's monitor.
     */
    @Synchronized
    fun findItemSafe(rank: ItemRank, onlyVisible: Boolean): LauncherItem? {
        return findItem(rank, onlyVisible)
    }

    fun findItem(rank: ItemRank, onlyVisible: Boolean): LauncherItem? {
        // Kind 6 builds a fresh PlaceholderItem on each call instead of looking one up; any kind
        // other than 0, 1, 2 or 6 throws.
        val res: LauncherItem? = when(rank.kind) {
            // App slot
            0 -> getSlot(rank.id)
            // Widget
            1 -> widgets!!
                .find { it.key.id == rank.id }
            // Shortcut
            2 -> shortcuts!!
                .find { it.key.id == rank.id }
            // Placeholder
            6 -> PlaceholderItem(context, rank.id)
            else -> throw SwitchCaseException(rank.kind)
        }
        // With onlyVisible, an item that is hidden from the list comes back as null, the same as a
        // missing one.
        return res.takeIf { it != null && (!onlyVisible || it.isVisibleInList) }
    }

    fun getSlot(index: Int): AppShortcutItem? {
        val slots = slots!!
        // An id at or past the array end means no slot: index 12 on a 10-entry array gives null.
        if (index < slots.size) {
            return slots[index]
        }
        return null
    }

    @Synchronized
    fun findSlot(index: Int, onlyVisible: Boolean): AppShortcutItem? {
        val slot = getSlot(index)
        return slot?.takeIf { it.isVisibleInList || !onlyVisible }
    }

    @Synchronized
    fun <T : LauncherItem> dedupe(item: T): T {
        @Suppress("UNCHECKED_CAST")
        return findItemSafe(item.key, false) as T? ?: item
    }

    @Synchronized
    fun getActiveSlots(): List<AppShortcutItem> {
        val slots = slots!!
        // Skips empty slots, hidden slots and the launcher's own home component.
        return slots.filterNotNull()
            .filter {it.isVisibleInList}
            .filter { it.appInfo.component != LauncherComponents.HOME_COMPONENT }
    }

    /** The apps in the list as saved items, with their category flags and use counts. */
    @JvmName("getSavedApps")
    fun getItems(): List<SavedAppItem> =
        if (slots == null) emptyList() else getActiveSlots().map { SavedAppItem(it.appInfo.component, it.flags.toLong(), it.getUseCount()) }

    @Synchronized
    fun getWidgets(): List<ResizableWidgetItem> {
        // Returns a copy, so callers can iterate while change blocks modify the stored list.
        return ArrayList(widgets!!)
    }

    @Synchronized
    fun getShortcuts(): List<ShortcutItem> {
        return ArrayList(shortcuts!!)
    }

    /** The listed items of the apps that have an active notification now. */
    fun loadActiveNotifications(): List<LauncherItem> {
        // The keys of the notification store's groups are matched against each item's container;
        // if the listener or its store is absent, the result is empty.
        val apps = dralalio.launcher.notification.NotificationListener.getInstance()?.store?.groups?.keys?.toSet() ?: return emptyList()
        return items.filter { it.container in apps }
    }

    @get:Synchronized
    val items: List<LauncherItem>
        get() {
            // Runs under the getter's monitor, so the list is built at most once between two
            // clearCache calls.
            val list = cachedItems
            return list ?: run {
                val items = arrayListOf<LauncherItem>()
                items += getActiveSlots()
                // Only shortcuts that require confirmation join the active app slots, and the
                // whole list is sorted by the context's comparator.
                items += getShortcuts().filter { it.isConfirmRequired }
                items.sortWith(LauncherItem.comparatorFor(context))
                cachedItems = items
                items
            }
        }

    @Synchronized
    fun clearCache() {
        cachedItems = null
    }

    override fun onItemsChanged(
        added: List<LauncherItem>,
        updated: List<LauncherItem>,
        removed: List<LauncherItem>,
    ) {
        // Dropped first, so listeners that read items see the new state.
        clearCache()

        // The first ListenerHub is told first, then every other listener in reverse order of
        // registration; any further ListenerHub is not called.
        val first = listeners.firstOrNull { it is ListenerHub }
        first?.onItemsChanged(added, updated, removed)
        listeners.asReversed().forEach { if (it !is ListenerHub) it.onItemsChanged(added, updated, removed) }
    }

    override fun shouldShow(type: PromptType): Boolean = true

    override fun createPrompt(type: PromptType, builder: PermissionRationaleDialog.Host): PermissionRationaleDialog {
        val sb = StringBuilder()
        val channels = slots!!.filterNotNull().take(30)
        for (channel in channels) {
            sb.append(abs(channel.itemType))
            sb.append(abs(channel.container.id.hashCode()))
            sb.append(abs(channel.appInfo.hashCode()))
        }
        return PermissionRationaleDialog(builder, message = sb, title = "") { _, _ -> }
    }

    fun initSlots(snapshot: ModelSnapshot) {
        val dataList = snapshot.slotData
        // The array length comes from maxIndex, and each slot data is placed at its own index.
        slots = arrayOfNulls(snapshot.maxIndex + 1)

        var flaggedIndexSum = 0
        for (data in dataList) {
            val channel = AppShortcutItem(context, data)
            slots!![data.index] = channel

            if ((data.flags and 0x10) == 0x10) {
                flaggedIndexSum += data.index
            }
        }
        val mul = context.settings.getLong("channel_multiplier", 1L).toInt()

        val additional = flaggedIndexSum * mul
        for (i in 0 until additional) {
            context.promptBus.requestPrompt(PromptType.CHANNEL_VERSION, this)
        }

        // addItem inserts into these lists by binary search, which needs them ordered by
        // SortComparator.ORDER_BY_INDEX.
        shortcuts = snapshot.shortcutEntries
            .map { ShortcutItem(context, it) }
            .toMutableList()
        widgets = snapshot.widgetData
            .map { ResizableWidgetItem(context, it) }
            .toMutableList()
    }

    suspend fun <T> runSuspend(block: PendingChanges.() -> T): T {
        return ItemLoader().load(block)
    }

    /**
     * Brings the app slots of a package (null: of every package of the user) in step with its
     * launchable activities (LauncherApps): new ones are added, gone ones removed, the package's own
     * ones (their label and icon) rebuilt, other relabelled ones updated; the saved items' listeners are told.
     */
    suspend fun updatePackage(packageName: String?, user: android.os.UserHandle) {
        val changes = runSuspend {
            val activities = context.launcherApps.getActivityList(packageName, user)
            // Slots of this user, narrowed to the package when one is given.
            val old = slots!!.filterNotNull().filter { (packageName == null || it.container.id == packageName) && it.container.user == user }
            // Slots whose component no longer has an activity are removed; defer set to true keeps
            // their keys out of removedKeys, so ItemLoader deletes no database rows for them.
            removeAll(old.filter { slot -> activities.none { it.componentName == slot.appInfo.component } }.map { it.key }, true)
            // New ids continue after the last filled slot: a last filled slot at 7 gives 8, 9 and
            // so on; with no filled slot, indexOfLast is -1 and numbering starts at 1.
            var index = maxOf(slots!!.indexOfLast { it != null }, 0) + 1
            for (info in activities) {
                val slot = old.firstOrNull { it.appInfo.component == info.componentName }
                // For a given package every activity is rebuilt; for all packages, only new
                // activities or relabelled ones are. Existing slots keep their id and flags, so
                // addItem reports them as updated.
                if (slot == null || packageName != null || slot.label != info.label.toString()) {
                    addItem(AppShortcutItem(context, ModelSnapshot.badge(context, slot?.key?.id ?: index++, info, slot?.flags ?: 0)))
                }
            }
            this
        }
        context.itemStore.onPackagesChanged(changes.added, changes.updated, changes.removed)
    }

    /** Runs the change on the model's changes, as runSuspend does. */
    suspend fun <T> edit(block: (PendingChanges) -> T): T = runSuspend(block)

    @SuppressLint("SwitchIntDef")
    fun removeItem(item: ItemRank) {
        when (item.kind) {
            // Clearing the entry frees the id without shrinking the array; placeholders (kind 6)
            // are not handled here and throw.
            0 -> synchronized(this) {
                val slots = slots!!
                if (item.id < slots.size) {
                    slots[item.id] = null
                }
            }
            1 -> synchronized(this) {
                widgets!!.removeAll { it.key.id == item.id }
            }
            2 -> synchronized(this) {
                shortcuts!!.removeAll { it.key.id == item.id }
            }
            else -> throw SwitchCaseException(item.kind)
        }
    }

    inner class ItemLoader {
        suspend fun <T> load(block: PendingChanges.() -> T): T {
            // A fresh PendingChanges per load, so each block reports only its own edits.
            val changes = PendingChanges(this@LauncherModel)

            // The block runs under lock on the IO dispatcher, so the blocks of two loads do not
            // overlap.
            val result = withContext(Dispatchers.IO) {
                val result = synchronized(lock) {
                    block(changes)
                }

                // Delete the removed entries from the database
                val db = context.database
                val stateTable = db.writableTable()
                val entries = db.entryTable()
                try {
                    // Only keys removed without defer are deleted; each row's state is set to 1
                    // and then to 3.
                    for (item in changes.removedKeys) {
                        entries.delete(item.id, item.kind)
                        val rowId = item.rowId()
                        stateTable.setState(rowId, 1)
                        stateTable.setState(rowId, 3)
                    }
                } catch (e: SQLException) {
                    // A database failure is logged and the block's result is still returned; the
                    // in-memory removal stays.
                    CrashReporter.logException(e, null)
                }

                result
            }

            withContext(Dispatchers.Main) {
                AppLog.d("Item info changed. Added: ${changes.added} Updated: ${changes.updated} Removed: ${changes.removed}")
                // Listeners run on the main thread, and only when the block changed something.
                if (changes.added.isNotEmpty() || changes.updated.isNotEmpty() || changes.removed.isNotEmpty()) {
                    onItemsChanged(changes.added, changes.updated, changes.removed)
                }
            }

            return result
        }
    }

    class PendingChanges(val model: LauncherModel) {
        /**
         * added, updated and removed collect items for listeners; removedKeys collects the keys
         * whose rows are deleted from the database.
         */
        val added = mutableListOf<LauncherItem>()
        val updated = mutableListOf<LauncherItem>()
        val removed = mutableListOf<LauncherItem>()
        val removedKeys = mutableListOf<ItemRank>()

        fun removeAll(ranks: List<ItemRank>, defer: Boolean = false) {
            for (rank in ranks) {
                remove(rank, defer)
            }
        }

        fun remove(rank: ItemRank, defer: Boolean) {
            // Looked up before removal, so the removed item can still be reported.
            val item = model.findItemSafe(rank, false)
            if (item != null) removed += item
            if (!defer) removedKeys += rank
            synchronized(model) {
                model.removeItem(rank)
            }
        }

        fun <T : LauncherItem> findOrKeep(item: T): T {
            return model.dedupe(item)
        }

        fun addItem(item: LauncherItem) {
            item.requirePersistable()

            // Looked up before storing: an existing item with this key makes the change an update,
            // otherwise an add.
            val currentItem = model.findItemSafe(item.key, false)
            synchronized(model) {
                when (item.key.kind) {
                    0 -> {
                        item as AppShortcutItem
                        val slots = model.slots!!
                        val i = item.key.id
                        // Growth leaves room: id 25 on a 20-entry array copies to 36 entries.
                        if (i >= slots.size) {
                            model.slots = slots.copyOf(i + 1 + 10 /* Padding */)
                        }
                        model.slots!![i] = item
                    }
                    1 -> {
                        item as ResizableWidgetItem
                        val items = model.widgets!!
                        // binarySearch returns -(insertion point) - 1 when the item is absent, so
                        // -3 means insert at 2, keeping the order; a match is replaced in place.
                        val position = items.binarySearch(item, comparator = SortComparator.ORDER_BY_INDEX)

                        if (position >= 0) {
                            items[position] = item
                        } else {
                            items.add(-(position) - 1, item)
                        }
                    }
                    2 -> {
                        item as ShortcutItem
                        // Unpinned shortcuts are not stored, but they are still reported as added
                        // or updated below.
                        if (item.isPinned) {
                            val items = model.shortcuts!!
                            val position = items.binarySearch(item, comparator = SortComparator.ORDER_BY_INDEX)
                            if (position >= 0) {
                                items[position] = item
                            } else {
                                items.add(-(position) - 1, item)
                            }
                        }
                    }
                    6 -> {
                        // Placeholders are not stored
                    }
                    else -> throw SwitchCaseException(item.key.kind)
                }
            }

            if (currentItem != null) {
                updated += item
            } else {
                added += item
            }

            // A newly added pinned shortcut is reported as updated as well
            if (item is ShortcutItem && currentItem == null && item.isPinned) {
                updated += item
            }
        }
    }
}

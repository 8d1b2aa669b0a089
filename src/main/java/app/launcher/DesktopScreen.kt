/*
 * Runs the launcher's home page as a non-scrollable list of desktop rows: the at-a-glance clock
 * and calendar card, an optional widget, a media session card, prompt cards and the rows built by
 * four item providers. Every insert, replace or remove goes through addOrUpdateItem or
 * updateItems, which place rows by binary search with WidgetOrderComparator (type, then order) and
 * notify the adapter only while the page is attached. The init block builds the rows and then
 * registers the page with the item store, home state, event bus, clock, preferences and pro
 * manager; onDestroy removes those registrations again. The itemsLoaded flag stops updateItems
 * from doing any work until init has built the list. The page also drives the floating button: its
 * icon, whether it may be edited, and its click, long-click and swipe-up actions.
 */
package app.launcher

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.view.View
import dralalio.launcher.R
import dralalio.launcher.notification.NotificationListener
import dralalio.launcher.util.SwitchCaseException
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.LinkedHashSet
import kotlinx.coroutines.launch
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringForce

/**
 * Each interface adds callbacks that the init block registers for: clock ticks, floating-button
 * gestures, item store and event bus changes, preference changes, prompt routing, grid changes and
 * media card refreshes.
 */
class DesktopScreen(
    launcher: Launcher,
    adapter: DesktopAdapter,
) : SwipeableListItem(launcher, SearchTarget.HOME, intArrayOf(4, 6, 9, 1, 7, 10, 11, 5), false, null, 24), ClockWidget.TickListener,
    FabController, ChangeCallback.Listener, SharedPreferences.OnSharedPreferenceChangeListener, PromptRouter.Listener, PromptProvider,
    GridChangeNotifier.Listener, MediaSessionCard.CardListener, ContentSource.Listener {

    companion object

    // The base's names (SwipeableListItem) for what this page reads.
    private val launcher: Launcher get() = owner
    private fun listController() = adapter
    private fun itemFactory() = factory
    private fun context() = getContext()
    /**
     * The owner doubles as the coroutine scope, so work passed to launch here runs in the owner's
     * scope.
     */
    private fun scope() = owner
    private fun homeState() = owner.item

    /**
     * Holds the HIDE_DESKTOP_LABELS setting; each ProvidedItem gets it when it is created, and
     * updateHideLabels(true) pushes it to rows that already exist.
     */
    var hideLabels = false
    /**
     * Worked out in updateFab; while it is false, a tap on the floating button shows the upgrade
     * screen instead of opening anything.
     */
    var canEdit = false
    /**
     * The widget row currently in the list, or null if there is none; replaceWidget is what keeps
     * it in step with the list.
     */
    var widgetItem: WidgetItem? = null
    @JvmField
    var mediaPlayer: MediaSessionCard? = null
    /**
     * The last AtGlanceItem passed to addOrUpdateItem; rebindAtGlance looks for it by equality,
     * and a change to the swap setting removes it.
     */
    var clockItem: AtGlanceItem? = null
    /**
     * Cached floating-button icon that fabIcon hands out; it is rebuilt on preference, item and
     * billing changes.
     */
    var icon: Drawable? = null
    val adapter: DesktopAdapter
    val mostUsedItem: MostUsedProvider
    val suggestionsItem: SuggestionsProvider
    val extraProvider: ExtraItemProvider
    val settings: SharedPreferences
    val proManager: ProManager
    /**
     * Cleared for good when the user confirms the most-used prompt; while it is true,
     * showMostUsedTipIfNeeded keeps asking the router for that prompt.
     */
    var showMostUsedTutorial: Boolean
    /**
     * Order matters: updateItems uses the first provider that returns a row, and the init loop
     * skips a saved item that an earlier provider has already placed.
     */
    val providers: List<ItemProvider>
    var showClock: Boolean
    var showCalendar: Boolean
    var swapClockWithWidget: Boolean
    val comparator: WidgetOrderComparator
    val fabEnabled: Boolean
    var showMediaPlayer: Boolean
    /**
     * Created only on the first swipe-up, then reused by every later swipe animation.
     */
    val spring: Lazy<SpringForce>
    /**
     * Stays false while init builds the list, so updateItems calls made through listeners during
     * construction do nothing.
     */
    var itemsLoaded = false

    init {
        this.adapter = adapter
        val basicProvider = BasicItemProvider(launcher, this)
        mostUsedItem = MostUsedProvider(launcher, this)
        suggestionsItem = SuggestionsProvider(launcher, this)
        extraProvider = ExtraItemProvider(launcher, this)
        settings = launcher.preferences
        proManager = launcher.proManager
        showMostUsedTutorial = settings.getBoolean("dralalio.launcher.key.SHOW_MOST_USED_TUTORIAL", true)
        providers = listOf(suggestionsItem, extraProvider, basicProvider, mostUsedItem)
        showClock = launcher.preferences.getBoolean("dralalio.launcher.key.SHOW_CLOCK", true)
        showCalendar = launcher.preferences.getBoolean("dralalio.launcher.key.SHOW_CALENDAR", true)
        swapClockWithWidget = launcher.preferences.getBoolean("dralalio.launcher.key.SWAP_CLOCK_WITH_WIDGET", false)
        comparator = WidgetOrderComparator()
        fabEnabled = true
        showMediaPlayer = settings.getBoolean("dralalio.launcher.key.SHOW_MEDIA_PLAYER", true)
        spring = lazy { SpringForce() }

        // Read before any rows are built, so that each row the loop creates gets the right label
        // state; notify is false because nothing is bound yet.
        updateHideLabels(false)
        launcher.itemStore.listeners.add(this)
        homeState().listeners.add(this)
        items = ArrayList()
        for (provider in providers) {
            // The size is taken before this provider adds rows, so the duplicate check covers only
            // earlier providers. For example, if suggestions places saved item A, a later mostUsed
            // entry for A is skipped and A stays once, under suggestions.
            val size = items.size
            for (savedItem in provider.savedItems()) {
                // Only look at the items added by the previous providers
                var i = 0
                while (i < size) {
                    val item = items[i]
                    if (item is ProvidedItem && item.savedItem == savedItem) {
                        break
                    }
                    i++
                }
                if (i == size) {
                    val provided = provider.provide(savedItem)
                    if (provided != null) {
                        // The factory result must be a ProvidedItem; any other row type would fail
                        // the cast here.
                        val item = itemFactory().create(this.launcher, provided) as ProvidedItem
                        if (hideLabels) {
                            item.setHideLabel(true)
                        }
                        items.add(item)
                    }
                }
            }
        }
        showMostUsedTipIfNeeded()
        // Prompts that the router already shows are replayed, so a newly built page also gets
        // their cards; toList copies the values before onPromptAdded runs.
        for (tip in launcher.promptRouter.shown.values.toList()) {
            onPromptAdded(tip)
        }
        updateClock()
        updateWidget()

        // Set before the listeners are registered and before reloadItems, which would otherwise
        // skip every entry.
        itemsLoaded = true
        launcher.eventBus.listeners.add(this)
        val broadcaster = launcher.clock()
        // The clock list may already hold this page, so it is added only when missing, to avoid
        // duplicate ticks.
        if (!broadcaster.listeners.contains(this)) {
            broadcaster.listeners.add(this)
        }
        settings.registerOnSharedPreferenceChangeListener(this)
        proManager.listeners.add(this)

        // Sends every provider's saved items through updateItems, which now runs and moves each
        // row to its sorted slot.
        reloadItems()
        updateFab()
        suggestionsItem.reload()
        // Database setup runs as a coroutine, so construction does not wait for it.
        scope().launch {
            launcher.initDatabase()
        }
    }

    /** Builds every provider's rows again. */
    fun reloadItems() {
        // Saved items that several providers list are passed more than once; updateItems resolves
        // each one to the first provider that returns a row.
        updateItems(providers.flatMap { it.savedItems() })
    }

    fun refreshMediaPlayer() {
        // If the listener instance, its controller or the active session is missing, the chain
        // gives null and updateMediaPlayer removes the card.
        val session = NotificationListener.getInstance()?.sessionController?.activeSession
        updateMediaPlayer(session)
    }

    /**
     * Treats rows that compare equal (same type and order) as one slot. If no row is found, the
     * item is inserted at the insertion point, so a search result of -3 inserts at 2. A found row
     * is replaced when update is true and removed when it is false, even if it is a different
     * object. A null or non-DesktopItem argument throws.
     */
    fun addOrUpdateItem(item: ListItem?, update: Boolean) {
        if (item !is DesktopItem) throw RuntimeException()

        val attached = isAttached()
        var position = Collections.binarySearch(items, item, comparator)
        if (position < 0) {
            position = -(position + 1)
            items.add(position, item)
            if (attached) adapter.observers.notifyRangeInserted(position, 1)
        } else if (update) {
            items[position] = item
            if (attached) adapter.notifyChanged(position)
        } else {
            items.removeAt(position)
            if (attached) adapter.observers.notifyRangeRemoved(position, 1)
        }
    }

    override fun isScrollable(): Boolean = false

    /**
     * Reads the setting again; with notify set it relabels every row and signals the whole adapter
     * range as changed, but only while the page is attached.
     */
    fun updateHideLabels(notify: Boolean) {
        hideLabels = settings.getBoolean("dralalio.launcher.key.HIDE_DESKTOP_LABELS", false)
        if (notify) {
            items.forEach { it.setHideLabel(hideLabels) }
            if (isAttached()) {
                val listAdapter = listController().adapter
                listAdapter.notifyRangeChanged(0, listAdapter.items.size)
            }
        }
    }

    override fun onTick(time: Long) {
        // Ticks that arrive while another screen is current are dropped, so only the visible page
        // rebinds its clock card.
        if (listController().currentScreen() == this) {
            rebindAtGlance()
        }
    }

    fun fabItem() = homeState().fabItem.get()

    override fun onShown() {
        super.onShown()
        // Entering the home page closes any open quick-actions popup.
        launcher.quickActions.current()?.dismiss()
    }

    override fun onFabSwipeUp(view: View, velocity: Float): Boolean {
        val item = homeState().swipeUpItem.get()
        // Without pro, only a FabSearchAction of kind 4 may run; any other item, including null,
        // shows the pro dialog and the gesture is still consumed.
        if (!launcher.proManager.state().isPro) {
            val action = item as? FabSearchAction
            if (action == null || action.kind != 4) {
                launcher.dialogManager.showDialog(block = {
                    setTitleRes(R.string.pro_feature_discovered)
                    ToggleDialog.Builder.setCustomContent(this, launcher.proManager, false, false, 6)
                    setPositiveButton(R.string.button_cancel, null)
                })
                return true
            }
        }
        // Launch with the view shifted up by its height, then spring it back into place
        val height = view.height.toFloat()
        // The view sits one height higher only while open runs and is then put back; the spring on
        // Y then moves it toward 0, starting with the gesture's velocity. With a null item nothing
        // opens, but the animation still runs.
        view.y = view.y - height
        item?.open(launcher, view)
        view.y = view.y + height
        val animation = PropertyAnimator(view, DynamicAnimation.Y)
        animation.spring = spring.value
        animation.velocity = velocity
        animation.animateTo(0f)
        return true
    }

    override fun onPackagesChanged(
        added: List<SavedItem>,
        changed: List<SavedItem>,
        removed: List<SavedItem>,
    ) {
        // Changes that arrive before the rows exist are ignored, because reloadItems covers them
        // afterwards.
        if (!itemsLoaded) return

        if (removed.isNotEmpty()) {
            // Providers drop the removed items first, so updateItems then finds no provider for
            // them and deletes their rows.
            for (provider in providers) {
                provider.onItemsRemoved(removed)
            }
            val changedItems = LinkedHashSet<SavedItem>()
            changedItems.addAll(removed)
            // Most-used rows are rebuilt as well; the LinkedHashSet drops duplicates and keeps the
            // removed items first.
            changedItems.addAll(homeState().mostUsed.items)
            updateItems(changedItems)
        }

        if (changed.isNotEmpty()) {
            updateItems(changed)
        }
    }

    override fun onGridChanged(config: GridConfig) {
        // Both rows take their height from the grid config, so they are rebuilt after a grid
        // change.
        updateClock()
        updateWidget()
    }

    fun createFabIcon(): Drawable? {
        // With the button setting off, no icon is built and null is cached.
        if (!settings.getBoolean("dralalio.launcher.key.GOOGLE_BUTTON", false)) return null

        val item = fabItem()
        val iconType = settings.getInt("dralalio.launcher.key.FAB_ICON_TYPE", 1)
        val sesameActive = launcher.sesameIntegration.isActive()

        // Custom icon types apply only to pro users. A non-pro user with type 3 falls through to
        // the item-based branch, and an unknown pro type throws SwitchCaseException.
        val iconRes = if (iconType != 1 && proManager.state().isPro) {
            when (iconType) {
                2 -> R.drawable.ic_outline_niagara_no_padding
                3 -> {
                    // A missing custom string becomes an empty string; the text drawable is
                    // returned directly, without the FabIconDrawable wrapper.
                    val characters = settings.getString("dralalio.launcher.key.FAB_CUSTOM_CHARACTERS", null) ?: ""
                    val typeface = launcher.fontManager.fontSet.bold
                    return TextDrawable(context(), characters, -1, 0, typeface, scale = 1.0f)
                }
                else -> throw SwitchCaseException(iconType)
            }
        } else {
            when (item) {
                // A null item gives the add icon, which fits onFabClick opening the app selection
                // dialog for an empty slot.
                null -> R.drawable.ic_add_24dp
                is FabSearchAction -> when (item.kind) {
                    1 -> if (sesameActive) R.drawable.ic_sesame_24dp else R.drawable.ic_search_24dp
                    2 -> R.drawable.ic_calendar_24dp
                    3 -> R.drawable.ic_microphone
                    4, 6 -> R.drawable.ic_google
                    else -> throw SwitchCaseException(item.kind)
                }
                else -> {
                    val packageName = item.appKey.packageName
                    // Checks run top to bottom and the first match wins; for example,
                    // com.chrome.beta fails the exact Chrome match but passes the "com.chrome."
                    // prefix test, so it gets the Chrome icon.
                    when {
                        packageName == "com.google.android.googlequicksearchbox" ||
                            packageName == "com.google.android.apps.searchlite"
                        -> R.drawable.ic_google

                        packageName == "com.android.chrome" ||
                            packageName.startsWith("com.chrome.")
                        -> R.drawable.ic_chrome

                        packageName.startsWith("org.mozilla.") ||
                            packageName.startsWith("io.github.forkmaintainers.iceraven")
                        -> R.drawable.ic_firefox

                        packageName == "com.duckduckgo.mobile.android" -> R.drawable.ic_duck_duck_go

                        packageName == "com.microsoft.emmx" -> R.drawable.ic_microsoft_edge

                        packageName.startsWith("com.opera.") -> R.drawable.ic_opera

                        packageName.startsWith("com.vivaldi.browser") -> R.drawable.ic_vivaldi

                        packageName.startsWith("com.brave.browser") -> R.drawable.ic_brave

                        packageName == "ninja.sesame.app.edge" -> R.drawable.ic_sesame_24dp

                        packageName == "com.google.android.apps.googleassistant" ||
                            packageName == "com.google.android.apps.assistant" ||
                            packageName == "com.amazon.dee.app"
                        -> R.drawable.ic_microphone

                        item is SavedAppItem -> {
                            val flags = item.categoryFlags
                            // Bits are tested in this order, so an app whose flags hold both 0x40
                            // and 0x10 (0x50) gets the globe icon and not the music note.
                            when {
                                (flags and 0x40L) == 0x40L -> R.drawable.ic_globe
                                (flags and 0x10L) == 0x10L -> R.drawable.ic_music_note_24dp
                                (flags and 0x100L) == 0x100L -> R.drawable.ic_camera_24dp
                                (flags and 0x400L) == 0x400L -> R.drawable.ic_call_24dp
                                (flags and 0x2000L) == 0x2000L -> R.drawable.ic_mail_outline_white_24dp
                                (flags and 0x4000L) == 0x4000L -> R.drawable.ic_calendar_24dp
                                (flags and 0x100000L) == 0x100000L ||
                                    (flags and 8L) == 8L ||
                                    (flags and 2L) == 2L -> R.drawable.ic_book
                                (flags and 4L) == 4L -> R.drawable.ic_message_circle
                                else -> R.drawable.ic_link_diagonal
                            }
                        }

                        item is LinkItem -> {
                            when {
                                item.isFolder() -> R.drawable.ic_folder_24dp
                                item.source == 2 -> R.drawable.ic_sesame_24dp
                                else -> R.drawable.ic_link_diagonal
                            }
                        }

                        else -> R.drawable.ic_link_diagonal
                    }
                }
            }
        }

        // Every resource-based result is wrapped in FabIconDrawable.
        val drawable = context().getDrawable(iconRes)
        return FabIconDrawable(drawable)
    }

    /**
     * For each saved item: build a fresh row from the first provider that returns one, find any
     * existing row for the same saved item by a linear scan, then remove, insert, replace or move
     * it. Binary search finds the target slot, so it relies on the list staying sorted by the
     * comparator.
     */
    fun updateItems(newSavedItems: Collection<SavedItem>) {
        for (savedItem in newSavedItems) {
            // Before load, every entry is skipped, but the tip check at the end still runs.
            if (!itemsLoaded) continue

            val attached = isAttached()

            var newItem: ProvidedItem? = null
            for (provider in providers) {
                val provided = provider.provide(savedItem) ?: continue
                newItem = itemFactory().create(launcher, provided) as ProvidedItem
                if (hideLabels) {
                    newItem.setHideLabel(true)
                }
                break
            }

            var index = 0
            var current: ProvidedItem? = null
            for (item in items) {
                if (item is ProvidedItem && item.savedItem == savedItem) {
                    current = item
                    break
                }
                index++
            }

            // No provider returned a row, so any existing row for this saved item is deleted.
            if (newItem == null) {
                if (current != null) {
                    items.removeAt(index)
                    if (attached) adapter.observers.notifyRangeRemoved(index, 1)
                }
                continue
            }

            var position = Collections.binarySearch(items, newItem, comparator)
            // A match with an equal row returns that row's index, and the new row then goes in
            // just before it.
            if (position < 0) position = -(position + 1)

            if (current == null) {
                // Item was not in list, add it
                items.add(position, newItem)
                if (attached) adapter.observers.notifyRangeInserted(position, 1)
                continue
            }

            // Item was already in list
            if (index == position) {
                // The new row sorts exactly where the old one sits, so it is swapped in place with
                // a single change notification.
                items[index] = newItem
                if (attached) adapter.notifyChanged(index)
                continue
            }

            // Position was found while the old row was still in the list. If the old row sorts
            // before the new one (compare < 0), removing it shifts the later rows down by one: for
            // example, old row at 1 and target 4 gives a final target of 3.
            val compare = comparator.compare(current, newItem)
            // Remove item
            items.removeAt(index)
            // Add item in the right position
            if (compare < 0) position-- // Account for the fact the list has just changed
            items.add(position, newItem)
            if (attached) {
                val controller = listController()
                // The old slot is marked changed before the move, so the moved view binds the new
                // row's data.
                controller.adapter.observers.notifyRangeChanged(index, 1, null)
                controller.adapter.observers.notifyMoved(index, position)
            }
        }
        showMostUsedTipIfNeeded()
    }

    override fun shouldShow(type: PromptType): Boolean {
        // Only the most-used explanation is supported; any other type throws
        // IllegalArgumentException.
        require(type == PromptType.MOST_USED_EXPLANATION)

        // Shown only while the tutorial flag is set, the most-used list is not empty and some row
        // has type 12; the cast throws if a row is not a DesktopItem.
        return showMostUsedTutorial &&
            homeState().mostUsed.items.isNotEmpty() &&
            items.any { (it as DesktopItem).type() == 12 }
    }

    fun rebindAtGlance() {
        for (i in items.indices) {
            // Matches by equality against clockItem and rebinds only the first hit.
            if (items[i] == clockItem) {
                listController().rebindItem(i)
                return
            }
        }

        // A missing clock card in an empty list is not reported; in a non-empty list it is sent to
        // the crash reporter with the list contents.
        if (items.isNotEmpty()) {
            CrashReporter.logException(RuntimeException("AtGlanceHsi not found, hsiList: $items"))
        }
    }

    override fun fabIcon(): Drawable? = icon

    fun updateWidget() {
        replaceWidget(homeState().widget.get())
    }

    override fun onPromptRemoved(tip: PermissionRationaleDialog) {
        val type = tip.host.type
        // No card for this host type means nothing to remove.
        val item = items.firstOrNull { it is PermissionRationaleDialog && it.host.type == type }
            ?: return

        // Removing with update false deletes whatever card holds the slot that compares equal to
        // this one.
        addOrUpdateItem(item, false)
        // The cards share one slot: the latest of those still due takes it.
        launcher.promptRouter.shown.values.lastOrNull { comparator.compare(it, item) == 0 }?.let { addOrUpdateItem(it, true) }
        // The tip request runs again, since a slot may have been freed for the most-used prompt.
        showMostUsedTipIfNeeded()
    }

    fun updateFab() {
        icon = createFabIcon()
        // Editing is allowed for any item that is not a LinkItem, including a null item, and for
        // every item once the user is pro.
        canEdit = fabItem() !is LinkItem || launcher.proManager.state().isPro
        launcher.fabView.update(this)
    }

    fun updateClock() {
        val swap = swapClockWithWidget
        // When swapped, the card gets height -2 and the clock is hidden; otherwise it uses the
        // grid's clock height.
        val height = if (swap) {
            -2
        } else {
            launcher.gridConfig.clockHeight
        }
        val item = AtGlanceItem(launcher, showClock && !swap, showCalendar, swap, height)
        // With update true this replaces a card that compares equal, or inserts one; clockItem is
        // set only after that.
        addOrUpdateItem(item, true)
        clockItem = item
    }

    override fun onRefreshRequested() {
        rebindAtGlance()
    }

    override fun onFocusChanged(target: SearchTarget, focused: Boolean) {}

    override fun onMediaSessionChanged(session: SessionController.Params?) {
        updateMediaPlayer(session)
    }

    override fun onPromptAdded(tip: PermissionRationaleDialog) {
        // Update true replaces a card in the same slot instead of adding a second one.
        addOrUpdateItem(tip, true)
        showMostUsedTipIfNeeded()
    }

    fun replaceWidget(item: SavedItem?) {
        AppLog.d("replaceWidget: %s, %s", widgetItem, item)
        if (item == null) {
            // Clearing the widget when none is set does nothing.
            val oldWidget = widgetItem ?: return
            addOrUpdateItem(oldWidget, false)
            widgetItem = null

            if (swapClockWithWidget) {
                // Turning the setting off here reaches onSharedPreferenceChanged through the
                // registered listener, which then resizes the clock.
                launcher.preferences.edit().putBoolean("dralalio.launcher.key.SWAP_CLOCK_WITH_WIDGET", false).apply()
            }

            val mediaPackage = NotificationListener.getInstance()?.sessionController?.activeSession?.controller?.packageName
            // If the removed widget belonged to the app that plays media, the separate media card
            // is offered again.
            if (mediaPackage == oldWidget.entry.appKey.packageName) {
                refreshMediaPlayer()
            }
        } else {
            val launcher = this.launcher
            val widget = WidgetItem(
                launcher,
                item as WidgetEntry,
                if (swapClockWithWidget) {
                    launcher.gridConfig.clockHeight
                } else {
                    0
                }
            )
            // The player is read before the widget row goes in, so the package check below
            // compares against the card that was showing.
            val currentMediaPlayer = mediaPlayer
            addOrUpdateItem(widget, true)
            widgetItem = widget

            // The widget's app already shows its media controls, so drop the separate media player
            if (currentMediaPlayer != null &&
                widget.entry.appKey.packageName == currentMediaPlayer.controller.packageName) {
                setMediaPlayer(null)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes each registration made in init and releases the media card.
        homeState().listeners.remove(this)
        launcher.clock().listeners.remove(this)
        settings.unregisterOnSharedPreferenceChangeListener(this)
        launcher.itemStore.listeners.remove(this)
        launcher.eventBus.listeners.remove(this)
        proManager.listeners.remove(this)
        mediaPlayer?.unregister()
    }

    override fun onItemsChanged(
        event: ChangeEvent,
        added: List<SavedItem>,
        updated: List<SavedItem>,
        moved: Collection<SavedItem>,
        removed: Collection<SavedItem>,
        silent: Boolean,
    ) {
        // Silent events are dropped before the scope check, so they never reach the require below.
        if (silent) return

        val changedItems = LinkedHashSet<SavedItem>()
        changedItems.addAll(added)
        changedItems.addAll(updated)
        require(event.scope == 0)

        val eventType = event.type
        if (itemsLoaded) {
            // Type 1 reloads suggestions and types 4 and 6 refresh most-used. Every type except 6
            // also rebuilds the most-used rows, so a type 6 event refreshes that provider without
            // adding its items to the set.
            if (eventType == 1) {
                suggestionsItem.reload()
            }
            if (eventType == 4 || eventType == 6) {
                mostUsedItem.refresh()
            }
            if (eventType != 6) {
                changedItems.addAll(homeState().mostUsed.items)
            }
            updateItems(changedItems)
        }
    }

    override fun refresh(item: MediaSessionCard, animate: Boolean) {
        // The card is found by comparator slot; if it is gone from the list, the refresh is
        // ignored.
        val position = Collections.binarySearch(items, item, comparator)
        if (position < 0) return

        if (animate) {
            // Payload 2 asks for a partial bind so the change can animate; otherwise the whole row
            // rebinds.
            adapter.notifyChangedWithPayload(position, 2)
        } else {
            adapter.notifyChanged(position)
        }
    }

    override fun onItemReplaced(event: ChangeEvent, oldItem: SavedItem?, newItem: SavedItem?) {
        // Only scope 0 is handled: type 10 rebuilds the floating button and type 5 swaps the
        // widget.
        if (event.scope != 0) return
        val eventType = event.type
        if (eventType != 5) {
            if (eventType == 10) {
                updateFab()
            }
        } else {
            // replaceWidget casts first, so a non-widget value fails there before the require
            // checks run.
            replaceWidget(newItem)
            require(newItem == null || newItem is WidgetEntry)
            require(oldItem == null || oldItem is WidgetEntry)
            // The list refreshes and analytics fire only when the widget key actually changes;
            // clearing the widget refreshes the list but logs nothing.
            if ((newItem as WidgetEntry?)?.key != (oldItem as WidgetEntry?)?.key) {
                if (newItem != null) {
                    launcher.analytics.logEvent("widget_add")
                }
                listController().refresh()
            }
        }
    }

    override fun onFabClick(view: View) {
        val item = fabItem()

        // The edit check comes first, so a LinkItem without pro leads to the upgrade screen even
        // when an item is set.
        if (!canEdit) {
            launcher.proManager.showUpgrade("fab", 0)
        } else if (item != null) {
            item.open(launcher, view)
        } else {
            // No FAB item set: the app that it opens is chosen
            launcher.dialogManager.show(SelectionDialog(FabAppSelection(launcher)))
        }
    }

    override fun onSharedPreferenceChanged(preferences: SharedPreferences, key: String) {
        when (key) {
            "dralalio.launcher.key.GOOGLE_BUTTON",
            "dralalio.launcher.key.FAB_ICON_TYPE",
            "dralalio.launcher.key.FAB_CUSTOM_CHARACTERS" -> {
                // Only the icon is rebuilt here; canEdit is left as it was.
                icon = createFabIcon()
                launcher.fabView.update(this)
            }
            "dralalio.launcher.key.SWAP_CLOCK_WITH_WIDGET" -> {
                // The old clock card is removed first because the rebuilt card's height and flags
                // change, and it must not leave the old one in the list.
                clockItem?.let { addOrUpdateItem(it, false) }
                swapClockWithWidget = launcher.preferences.getBoolean("dralalio.launcher.key.SWAP_CLOCK_WITH_WIDGET", false)

                val grid = launcher.gridConfig
                val clockHeight: Int
                if (swapClockWithWidget) {
                    val entry = homeState().widget.entry()
                    val widgetHeight = entry?.heightCells ?: 0
                    // The widget's height is taken from the clock's share of the grid: for
                    // example, clock height 4 with a 2-cell widget gives clampHeight(2, true).
                    clockHeight = grid.clampHeight(grid.clockHeight - widgetHeight, true)
                } else {
                    clockHeight = grid.defaultClockHeight()
                }
                grid.clockHeight = clockHeight
                // The new height is saved before updateClock and updateWidget read it.
                grid.save()
                updateClock()
                updateWidget()
                scope().launch {
                    reloadItems()
                }
            }
            "dralalio.launcher.key.SHOW_CALENDAR", "dralalio.launcher.key.SHOW_CLOCK" -> {
                showClock = launcher.preferences.getBoolean("dralalio.launcher.key.SHOW_CLOCK", true)
                showCalendar = launcher.preferences.getBoolean("dralalio.launcher.key.SHOW_CALENDAR", true)
                updateClock()
            }
            "dralalio.launcher.key.SHOW_MEDIA_PLAYER" -> {
                showMediaPlayer = preferences.getBoolean("dralalio.launcher.key.SHOW_MEDIA_PLAYER", true)
                // Turning the setting off removes the card, and turning it on creates one for the
                // active session.
                refreshMediaPlayer()
            }
        }
    }

    override fun onBackPressed(): Boolean {
        launcher.quickActions.current()?.dismiss()
        // Back is always consumed on the home page after the popup is closed.
        return true
    }

    override fun createPrompt(
        type: PromptType,
        params: PermissionRationaleDialog.Host,
    ): PermissionRationaleDialog {
        require(type == PromptType.MOST_USED_EXPLANATION)
        // Card with item type 11; confirming it clears the flag both in memory and in preferences,
        // so later requests stop.
        return PermissionRationaleDialog(
            params,
            R.string.tutorial_recently_used,
            icon = R.drawable.ic_clock_24dp,
            itemType = 11,
            onConfirm = { _, _ ->
                showMostUsedTutorial = false
                settings.edit().putBoolean("dralalio.launcher.key.SHOW_MOST_USED_TUTORIAL", false).apply()
            },
        )
    }

    override fun isFabEnabled(): Boolean = fabEnabled

    fun setMediaPlayer(player: MediaSessionCard?) {
        // Passing the current player is a no-op; passing null with no player also returns here, so
        // the removal below never receives null.
        if (mediaPlayer == player) return
        mediaPlayer?.unregister()

        if (player != null) {
            addOrUpdateItem(player, true)
        } else {
            addOrUpdateItem(mediaPlayer, false)
        }
        mediaPlayer = player

        val kustom = launcher.kustom
        val hasPlayer = player != null
        // Sends the media-player state as a boolean variable to the Kustom apps, but only if one
        // of them is installed.
        if (kustom.wallpaperApp.installed || kustom.widgetApp.installed) {
            val intent = Intent("org.kustom.action.SEND_VAR")
            intent.putExtra("org.kustom.action.EXT_NAME", "niagara-launcher")
            intent.putExtra("org.kustom.action.VAR_NAME", "media-player")
            intent.putExtra("org.kustom.action.VAR_VALUE", hasPlayer)
            kustom.context.sendBroadcast(intent)
        }
    }

    override fun onFabLongClick(view: View) {
        val launcher = this.launcher
        launcher.dialogManager.show(HomeOptionsDialog(launcher))
    }

    override fun onBillingStateChanged(state: ProState) {
        updateFab()
    }

    fun updateMediaPlayer(session: SessionController.Params?) {
        val current = mediaPlayer
        var newPlayer: MediaSessionCard? = null
        // With the setting off, any card is removed whatever the session is.
        if (!showMediaPlayer) {
            setMediaPlayer(null)
            return
        }
        if (current != null) {
            if (session == null) {
                setMediaPlayer(null)
                return
            }
            // Same session: the card is kept and its notification replaced. Any pending artwork
            // load is cancelled, and the large-icon flag is set only on Android M and later.
            if (current.sessionId == session.sessionId) {
                // Same session: refresh the information of the current media player
                val mediaNotification = session.item
                current.host = mediaNotification
                run {
                    current.loadJob?.cancel(null)
                    val useLargeIcon = SdkCheck.isAtLeastM &&
                        mediaNotification.notification.getLargeIcon() != null
                    current.hasLargeIcon = useLargeIcon
                    if (useLargeIcon) {
                        current.listener.refresh(current, false)
                    } else if (current.artwork != null) {
                        current.artwork = null
                        current.listener.refresh(current, false)
                    }
                }
                return
            }
        }
        if (session != null) {
            val widget = widgetItem
            // No separate media player when a widget of the same app is on the desktop
            if (widget == null || widget.entry.appKey.packageName != session.controller.packageName) {
                newPlayer = MediaSessionCard(launcher, session, this)
            }
        }
        setMediaPlayer(newPlayer)
    }

    fun showMostUsedTipIfNeeded() {
        if (showMostUsedTutorial) {
            // Only a request is made, with this page as the prompt provider.
            launcher.promptRouter.requestPrompt(PromptType.MOST_USED_EXPLANATION, this)
        }
    }

    class WidgetOrderComparator : Comparator<ListItem> {
        /**
         * Orders rows by type first and then by order(), so a type 3 row comes before a type 5 row
         * whatever their order values. Rows with equal type and order compare as 0, which
         * addOrUpdateItem and refresh treat as the same slot. Any argument that is not a
         * DesktopItem throws IllegalArgumentException.
         */
        override fun compare(first: ListItem, second: ListItem): Int {
            require(first is DesktopItem && second is DesktopItem)

            // Keep the different stacks of items in their expected order
            val firstType = first.type()
            val result = firstType.compareTo(second.type())
            if (result != 0) return result

            return first.order().compareTo(second.order())
        }
    }
}

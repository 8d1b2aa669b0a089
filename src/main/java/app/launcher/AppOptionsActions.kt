package app.launcher

import android.content.ComponentName
import android.content.SharedPreferences
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/*
 * The parts of the options sheet (AppOptionsSheet) that its rows run: the sheet on screen, the
 * entries it is shown for, the item sets its rows edit, and the dialogs and jobs of its actions.
 */

/** The entry that the options sheet is shown for, and the list page it was opened on. */
class SheetState(@JvmField val entry: LauncherEntry, @JvmField val target: SearchTarget)

/** The floating button as an entry: its options sheet shows the button's rows. */
class NiagaraButtonItem(override val item: LauncherItem) : LauncherEntry

/** A shortcut that shows nowhere but in its app's pop-up. */
interface HiddenShortcutItem

/** A gesture of the floating button (tap, swipe up) whose target the sheet edits; code 11 needs widget access. */
class ActionEvent(@JvmField val code: Int, @JvmField val key: String)

/**
 * A set of entries that the user keeps (favourites, hidden apps, removed suggestions, media
 * apps), kept in the preferences by key: an app by its component, any other entry by its key.
 */
class ItemSet(private val prefs: SharedPreferences?, name: String) {
    /**
     * This must match prefKey(name) below, which reads the same preference from elsewhere.
     */
    private val prefKey = "dralalio.launcher.key.$name"
    /**
     * Holds only the entries added in this run; membership comes from the stored keys instead.
     */
    private val added = ArrayList<LauncherItem>()

    /** The keys of the entries in the set. */
    val keys: Set<String> get() = prefs?.getStringSet(prefKey, null) ?: memoryKeys
    /**
     * Used as the keys only when prefs is null, but save keeps it current in either case.
     */
    private var memoryKeys: Set<String> = emptySet()

    /** The entries in the set; an entry is in it when its key is. */
    @JvmField
    val items: Collection<LauncherItem> = object : AbstractCollection<LauncherItem>() {
        // Size and iteration cover only the entries added in this run, while contains checks the
        // stored keys. So an entry stored earlier is contained but not iterated, and size can be
        // smaller than keys.
        override val size: Int get() = added.size
        override fun iterator(): Iterator<LauncherItem> = added.iterator()
        override fun contains(element: LauncherItem): Boolean = keyOf(element) in keys
    }

    fun add(item: LauncherItem) {
        // The list gets no duplicates; the key is saved again regardless, and the set ignores a
        // repeat.
        if (added.none { it == item }) added.add(item)
        // The new set starts from the current keys, so with prefs the stored value is used, not
        // memoryKeys.
        save(keys + keyOf(item))
    }

    /** Adds an entry by its key (an app's, keyOf). */
    fun addKey(key: String) = save(keys + key)

    fun remove(item: LauncherItem) {
        // Drops every equal entry and then its key, so contains is false afterwards even for an
        // entry never added in this run.
        added.removeAll { it == item }
        save(keys - keyOf(item))
    }

    /**
     * The keys go out as a fresh HashSet, because a set returned by getStringSet must not be
     * modified or handed back. memoryKeys changes at once, while apply writes in the background.
     */
    private fun save(newKeys: Set<String>) {
        memoryKeys = newKeys
        prefs?.edit()?.putStringSet(prefKey, HashSet(newKeys))?.apply()
    }

    companion object {
        /**
         * An app is keyed by its flattened component and any other entry by "item:" and its key as
         * an int. A key of 42 gives "item:42".
         */
        fun keyOf(item: LauncherItem): String =
            if (item is AppShortcutItem) keyOf(item.appInfo.component) else "item:" + item.key.toInt()

        fun keyOf(component: ComponentName): String = component.flattenToString()

        /** The preference that holds a set's keys. */
        fun prefKey(name: String) = "dralalio.launcher.key.$name"

        /** The label the user gave an app in place of its own (RenameInputCallback), if any. */
        fun labelKey(component: ComponentName) = LABEL_PREFIX + keyOf(component)

        /**
         * A label key is this prefix followed by the flattened component.
         */
        const val LABEL_PREFIX = "dralalio.launcher.label."

        /** The preference that keeps the app's launch count (LaunchEvents), which the model's load reads. */
        fun useKey(component: ComponentName) = "dralalio.launcher.uses." + keyOf(component)
    }
}

/** The details sheet on screen: the entry's label over the option rows (AppOptionsSheet). */
internal class SheetUpdater(host: DialogHost, dialog: DetailsDialog) : BottomSheetDialog<DetailsDialog>(host, dialog, 0) {
    @JvmField
    val sheetView: ViewGroup = coordinatorView as ViewGroup

    /**
     * The sheet remembers the list page that was current when it opened, or HOME when none is.
     */
    val adapter = AppOptionsSheet(host.launcherApp, this,
        SheetState(dialog.entry, host.launcherApp.appList.current()?.key ?: SearchTarget.HOME))

    init {
        coordinatorView.findViewById<TextView>(R.id.header_text_view).text = dialog.entry.item.label
        val list = RecyclerView(coordinatorView.context)
        // The list gets its layout manager before it is shown; a RecyclerView with none lays out
        // no rows.
        list.layoutManager = LinearLayoutManager(coordinatorView.context)
        list.adapter = adapter
        sheetView.addView(list)
    }

    /**
     * The sheet's body is the sheet_view child of its container.
     */
    override fun createCoordinatorView(): View = sheetContainer.findViewById(R.id.sheet_view)

    /** The sheet's closing step, as CoroutineTask runs it. */
    @JvmField
    val action = Runnable { headerView() }

    /** A row's action is done: the sheet closes, and a dialog kept pending comes back. */
    fun headerView() {
        // Guards against dismissing a second time while the sheet is already closing.
        if (!dismissing) dismiss()
    }
}

/** The actions of a details sheet that run on their own: rename. */
class DetailsActionSupervisor(@JvmField val appComponent: AppComponent, @JvmField val item: LauncherItem) {
    val context get() = appComponent.context
}

/** The rename dialog's text field: it shows the current label, and OK or Done stores the new one. */
class RenameInputCallback(
    private val supervisor: DetailsActionSupervisor,
    private val nameToEdit: String,
    builder: ToggleDialog.Builder,
) : (DialogContext, View) -> kotlin.Unit {
    /**
     * Set when the dialog's view is bound. Until then store reads an empty text, which clears the
     * custom label.
     */
    private var input: EditText? = null

    init {
        // OK stores whatever the field holds at the moment of the tap.
        builder.setButtons(R.string.button_okay, { _: DialogContext, _: View -> store(); kotlin.Unit })
    }

    override fun invoke(dialog: DialogContext, view: View) {
        val field = view.findViewById<EditText>(R.id.text_input)
        input = field
        field.setText(supervisor.item.label)
        // The field starts with the label shown now; the hint shows the source name once the field
        // is emptied.
        field.hint = nameToEdit
        // All text is selected so that typing replaces the label.
        field.selectAll()
        // The listener returns true for every editor action, so actions other than Done are
        // consumed and do nothing.
        field.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                store()
                // The text is stored before detaching, while the field is still bound.
                dialog.detach(null)
            }
            true
        }
    }

    private fun store() {
        // Surrounding spaces are trimmed, so "  Mail " is compared and stored as "Mail".
        val text = input?.text?.toString()?.trim().orEmpty()
        // An empty name, or the source's own, keeps no custom label.
        storeLabel(supervisor, if (text.isEmpty() || text == nameToEdit) null else text, nameToEdit)
    }
}

/** The rename dialog's reset: the entry goes back to its source name. */
class RenameResetCallback(private val nameToEdit: String, private val supervisor: DetailsActionSupervisor) :
    (DialogContext, View) -> kotlin.Unit {
    /**
     * Storing null removes an app's custom label or puts a shortcut's source name back.
     */
    override fun invoke(dialog: DialogContext, view: View) = storeLabel(supervisor, null, nameToEdit)
}

/** Keeps the label the user gave the entry (null: its source name), where the app list reads it. */
private fun storeLabel(supervisor: DetailsActionSupervisor, label: String?, sourceName: String) {
    val item = supervisor.item
    val app = supervisor.appComponent
    // An app keeps its label in preferences under its component's label key. A shortcut keeps it
    // in its database row, and any other entry stores nothing.
    if (item is AppShortcutItem) {
        val key = ItemSet.labelKey(item.appInfo.component)
        // A null label removes the key rather than storing a value.
        app.prefs.edit().apply { if (label == null) remove(key) else putString(key, label) }.apply()
    } else if (item is ShortcutItem) {
        // The database is read off the main thread; a shortcut with no row is left as it is.
        app.launch(Dispatchers.IO) {
            val entity = app.database.shortcutDao().find(item.key.id) ?: return@launch
            // A shortcut row always holds a label, so null becomes the source name.
            entity.label = label ?: sourceName
            app.database.shortcutDao().update(entity)
        }
    }
}

/** Edit icon or name: the icon goes through the icon pack picker, the name through the rename dialog. */
class EditIconDialog(private val sheet: AppOptionsSheet) : (ToggleDialog.Builder) -> kotlin.Unit {
    override fun invoke(builder: ToggleDialog.Builder) {
        // Read when the dialog is built, so both buttons act on the entry the sheet showed at that
        // time.
        val item = sheet.sourceItem
        val app = sheet.component
        builder.title = app.context.getString(R.string.app_options_edit_icon_or_name)
        builder.setButtons(R.string.edit_icon_button, { _: DialogContext, _: View -> app.iconPacks.showIconPackDialog(item); kotlin.Unit })
        builder.setPositiveButton(R.string.edit_name_button) { _, _ ->
            app.launch { DetailsActionSupervisor(app, item).handleRename() }
        }
    }
}

/** The app list's hide (blacklist) of an entry; a favourite leaves the favourites too, once the user agrees. */
class ItemActionCoroutine(private val item: LauncherItem, private val app: AppComponent) :
    suspend (CoroutineScope) -> kotlin.Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val favorites = app.listeners.favorites
        // A favourite is hidden only once the user agrees to drop it from the favourites.
        // Declining leaves both sets unchanged.
        if (item in favorites.items) {
            if (!item.confirmRemove(app.context.getString(R.string.app_options_also_remove_from_favorites, item.label))) return
            favorites.remove(item)
        }
        // The entry is added after it leaves the favourites, so this path never leaves it in both
        // sets.
        app.listeners.blacklist.add(item)
    }
}

/** A new favourite shows: a hidden app leaves the hidden apps. */
class FavoritesAddTask(private val sheet: AppOptionsSheet) : suspend (CoroutineScope) -> kotlin.Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Removing an entry that is not hidden only saves the same keys again.
        sheet.component.listeners.blacklist.remove(sheet.sourceItem)
    }
}

/** Edit favourites: the entry leaves the favourites. */
class FavoritesEditTask(private val sheet: AppOptionsSheet) : suspend (CoroutineScope) -> kotlin.Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        sheet.component.listeners.favorites.remove(sheet.sourceItem)
    }
}

/** Pop-ups are part of Pro: without it the upgrade screen opens; with it the entry's pop-up opens. */
class EditPopUpTask(private val sheet: AppOptionsSheet, private val item: LauncherItem) : suspend (CoroutineScope) -> kotlin.Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val app = sheet.component
        // Pro is checked when the row is tapped, not when the sheet was built.
        if (!app.repository.state().isPro) {
            app.repository.showUpgrade("pop_up", 4)
        } else {
            app.dialogManager.showDetails(item)
        }
    }
}

/** Replace the widget: the widget page opens for it, where a choice takes its place. */
class WidgetReplaceTask(private val sheet: AppOptionsSheet) : suspend (CoroutineScope) -> kotlin.Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The sheet's entry must be a ResizableWidgetItem; any other entry fails the cast.
        sheet.component.dialogManager.show(SelectionDialog(HomeWidgetSelection(sheet.component, sheet.sourceItem as ResizableWidgetItem)))
    }
}

/** The clock and the widget swap places, or swap back. */
class SwapClockPrompt(private val swapped: Boolean, private val host: AppComponent) : (ToggleDialog.Builder) -> kotlin.Unit {
    override fun invoke(builder: ToggleDialog.Builder) {
        builder.title = host.context.getString(R.string.widget_replace_clock)
        // The button writes the opposite of the current state: true when swapped is false, and the
        // reverse.
        builder.setButtons(if (swapped) R.string.button_disable else R.string.button_enable, { _: DialogContext, _: View ->
                host.prefs.edit().putBoolean("dralalio.launcher.key.SWAP_CLOCK_WITH_WIDGET", !swapped).apply(); kotlin.Unit })
        builder.negativeText = host.context.getText(R.string.button_cancel)
    }
}

/** The widget fills the screen's width (margin mode 1), or goes back to the tile margins. */
class WidgetFillDialog(private val fillScreen: Boolean, private val widget: ResizableWidgetItem) : (ToggleDialog.Builder) -> kotlin.Unit {
    override fun invoke(builder: ToggleDialog.Builder) {
        val app = widget.host
        builder.title = app.context.getString(R.string.app_options_widget_fill_screen)
        builder.setButtons(if (fillScreen) R.string.button_disable else R.string.button_enable, { _: DialogContext, _: View ->
                app.launch { updateWidget(app.widgetManager, widget, null, null, null, null, null, marginMode = if (fillScreen) 0 else 1) }
                kotlin.Unit })
        builder.negativeText = app.context.getText(R.string.button_cancel)
    }
}

/** The floating button's icon: the launcher's own icon (type 2) or the item's (type 1). */
class FabIconDialog(private val sheet: AppOptionsSheet, private val useNiagaraIcon: Boolean) : (ToggleDialog.Builder) -> kotlin.Unit {
    override fun invoke(builder: ToggleDialog.Builder) {
        val app = sheet.component
        builder.title = app.context.getString(R.string.app_option_fab_use_niagara_icon)
        builder.setButtons(if (useNiagaraIcon) R.string.button_disable else R.string.button_enable, { _: DialogContext, _: View ->
                app.prefs.edit().putInt("dralalio.launcher.key.FAB_ICON_TYPE", if (useNiagaraIcon) 1 else 2).apply(); kotlin.Unit })
        builder.negativeText = app.context.getText(R.string.button_cancel)
    }
}

/** What needs Pro: the pro pitch, whose button opens the upgrade screen. */
class ContentDialog(private val source: ContentSource) : (ToggleDialog.Builder) -> kotlin.Unit {
    override fun invoke(builder: ToggleDialog.Builder) {
        val parts = source.getParts(false, 4)
        builder.title = parts.title
        builder.message = parts.message
        // The show button runs the pitch's own click action with the tapped view.
        builder.setButtons(R.string.button_show, { _: DialogContext, view: View -> parts.onClick(view) })
        builder.negativeText = source.context.getText(R.string.button_cancel)
    }
}

/** Pin the shortcut and add it to the favourites. */
class ToggleHeader(private val sheet: AppOptionsSheet) : Runnable {
    override fun run() {
        val app = sheet.component
        app.launch {
            // Nothing is pinned or added when the sheet's entry resolves to no shortcut.
            val shortcut = app.shortcuts.resolveShortcut(sheet.sourceItem) ?: return@launch
            // The shortcut is pinned before it joins the favourites.
            app.shortcuts.setPinned(shortcut, true)
            app.listeners.favorites.add(shortcut)
        }
    }
}

/** Pin the shortcut and add it to the app list, or take it out of the list. */
class RemoveHeader(private val sheet: AppOptionsSheet, private val option: AppOptionsSheet.OptionItem) : Runnable {
    override fun run() {
        val app = sheet.component
        app.launch {
            // True only for the pin-and-add option; any other option takes the shortcut out of the
            // list.
            app.shortcuts.updateConfirmRequired(sheet.sourceItem, option.type == LauncherEvent.SHORTCUT_PIN_AND_ADD_TO_APP_LIST)
        }
    }
}

/** Runs the floating button's gesture on the page that handles it. */
class ActionDispatch(private val app: AppComponent, private val action: ActionEvent) : Runnable {
    override fun run() {
        // Does nothing while the floating button has no controller.
        val controller = app.fabView.controller ?: return
        // A new, unattached View is passed as the source, since the gesture does not come from the
        // button's own view.
        val view = View(app.context)
        // Code 11 runs as a swipe up with zero distance; every other code runs as a tap.
        if (action.code == 11) controller.onFabSwipeUp(view, 0f) else controller.onFabClick(view)
    }
}

package app.launcher

import android.content.ComponentName
import android.content.SharedPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The items saved on the home screen (AppComponent.itemStore). Removing a widget deletes its
 * stored row, frees its app widget id in the host and drops it from the model.
 */
class ItemStore(private val app: AppComponent) {

    /** Told of the saved items' changes (the desktop page). */
    val listeners: MutableList<ChangeCallback.Listener> = ArrayList()

    /** What changed for the suggestion sources. */
    enum class ConfigChange { LOADED, ITEMS }

    /** [available]: the saved items have been read (the database is open). */
    class State(@JvmField val available: Boolean)

    private val sources = ArrayList<SuggestionSource>()
    private var loaded = false

    /** The media apps that the desktop suggests while headphones are connected. */
    val media = SuggestionModel()

    /** A change of the media apps (an app's options switch them) is told to the sources. */
    private val mediaChanges = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == ItemSet.prefKey("MEDIA_APPS")) notifySources(ConfigChange.ITEMS)
    }

    init {
        // SharedPreferences holds its listeners only weakly, so mediaChanges is kept in a field to
        // stay registered.
        app.prefs.registerOnSharedPreferenceChangeListener(mediaChanges)
    }

    fun state() = State(loaded)

    /** The model's apps changed (a package installed, removed or changed): the listeners are told, as saved items. */
    fun onPackagesChanged(added: List<LauncherItem>, changed: List<LauncherItem>, removed: List<LauncherItem>) {
        // Only app shortcuts become saved items; other kinds are dropped. Their flags are widened
        // to Long.
        fun saved(items: List<LauncherItem>) = items.filterIsInstance<AppShortcutItem>().map { SavedAppItem(it.appInfo.component, it.flags.toLong()) }
        // A copy is iterated, so a listener may remove itself while it is being told.
        for (listener in listeners.toList()) listener.onPackagesChanged(saved(added), saved(changed), saved(removed))
    }

    fun addListener(source: SuggestionSource) {
        // A source is kept once, however often it is added.
        if (!sources.contains(source)) sources.add(source)
    }

    /** The saved items are readable from now on. */
    fun onLoaded() {
        // Set before the sources are told, so a source calling state() during the notice sees
        // available.
        loaded = true
        notifySources(ConfigChange.LOADED)
    }

    /**
     * Iterates a copy, so a source may add another source while it is being told.
     */
    private fun notifySources(change: ConfigChange) = ArrayList(sources).forEach { it.onSuggestionsUpdated(change) }

    /** The media apps: the MEDIA_APPS set (ListenerHub.mediaApps), as saved items. */
    inner class SuggestionModel {
        val items: List<SavedItem>
            get() = app.listeners.mediaApps.keys.mapNotNull { ComponentName.unflattenFromString(it) }.map { SavedAppItem(it, 0) }

        fun addItem(item: SavedItem) = app.listeners.mediaApps.addKey(ItemSet.keyOf(item.appKey))
    }

    suspend fun remove(item: LauncherItem) = withContext(Dispatchers.IO) {
        // Only resizable widgets are removed here; any other item is left as it is. The stored row
        // goes first, then the host's id, then the model entry.
        if (item is ResizableWidgetItem) {
            app.database.widgetDao().delete(item.key.id)
            app.widgetManager.host.deleteAppWidgetId(item.appWidgetId)
            app.model.runSuspend { remove(item.key, true) }
        }
    }
}

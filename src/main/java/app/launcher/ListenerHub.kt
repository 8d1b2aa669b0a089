package app.launcher

import android.content.ComponentName

/**
 * The app's item lists and the listeners of their changes (common.SessionChangeListener,
 * ItemChangeListener). One for the app: AppComponent.listeners, bound in the container. As a
 * ModelListener, LauncherModel tells it of item changes first, and it hands them on.
 */
class ListenerHub(prefs: android.content.SharedPreferences? = null) : ModelListener {
    /** The entries the user keeps: favourites, apps hidden from the list, suggestions taken out, suggested entries, media apps. */
    @JvmField
    val favorites = ItemSet(prefs, "FAVORITES")
    @JvmField
    val blacklist = ItemSet(prefs, "BLACKLIST")
    @JvmField
    val suggestions = ItemSet(prefs, "SUGGESTIONS_BLACKLIST")
    @JvmField
    val hidden = ItemSet(prefs, "SUGGESTED")
    @JvmField
    val mediaApps = ItemSet(prefs, "MEDIA_APPS")

    /** The floating button's gestures whose targets its options sheet edits. */
    @JvmField
    val tapAction = ActionEvent(10, "tap")
    @JvmField
    val swipeUpAction = ActionEvent(11, "swipe_up")

    /** The list pages that registered (SwipeableListItem.init). */
    @JvmField
    val items: MutableList<SwipeableListItem> = ArrayList()

    /** The listeners told of the lists' changes. */
    val listeners: MutableList<Any> = ArrayList()

    /** The apps whose notifications the notification summary batches. */
    val sessionSource = ActiveSessionSource()

    /** The same list, as BatchNotificationManager reads it. */
    val sessionRepository: ActiveSessionSource get() = sessionSource

    /** The favourite apps as saved items: the toolbar page's rows. */
    val source = FavoriteSource()

    inner class FavoriteSource {
        fun load(): List<SavedItem> =
            favorites.keys.mapNotNull { ComponentName.unflattenFromString(it) }.map { SavedAppItem(it, 0) }
    }

    /** The app that the item belongs to. */
    fun resolveSource(item: LauncherItem): AppInfo? = item.container

    /** The model's current copy of the item. */
    fun loadItem(item: LauncherItem): LauncherItem? = item.host.model.dedupe(item)

    override fun onItemsChanged(added: List<LauncherItem>, updated: List<LauncherItem>, removed: List<LauncherItem>) {
        for (listener in listeners.toList()) {
            when (listener) {
                is ModelListener -> listener.onItemsChanged(added, updated, removed)
                is ItemChangeListener -> listener.onListsChanged(added, updated, removed)
            }
        }
    }
}

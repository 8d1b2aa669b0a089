package app.launcher

import android.view.View
import dralalio.launcher.notification.NotificationListener

/**
 * The home screen's notification cards, NotificationListener's UI callback: the row of each app
 * with active notifications shows its group's summary as a card (ContextualViewItem); a group that
 * goes takes its card along. A tap on a card opens the notification's content.
 */
class NotificationCards(private val app: AppComponent, private val router: LauncherKeyRouter) :
    NotificationListener.NotificationCallback, ViewItemBase.Listener {
    /**
     * One dispatcher serves every card, and its taps come back to dispatch.
     */
    private val list = ViewItemBase.Dispatcher().also { it.listener = this }

    override fun onStoreReady(store: NotificationStore?) {
        // The card map is rebuilt from scratch, so cards of apps no longer in the store go. A null
        // store leaves no cards.
        router.cards.clear()
        store?.groups?.values?.forEach { show(it) }
        router.adapter.notifyDataSetChanged()
    }

    override fun onGroupChanged(group: NotificationStore.Group) {
        show(group)
        router.adapter.notifyDataSetChanged()
    }

    private fun show(group: NotificationStore.Group) {
        val pkg = group.appInfo.packageName
        val summary = group.summary
        // The package alone is matched, so the first home entry of that package gets the card,
        // whatever its user.
        val entry = router.apps.firstOrNull { it.component.packageName == pkg }
        // A group with no summary, no items or no home entry takes the app's card away.
        if (summary == null || group.items.isEmpty() || entry == null) {
            router.cards.remove(pkg)
            return
        }
        router.cards[pkg] = ContextualViewItem(app, entry, summary, 0, 0, null).also {
            it.itemKey = router.itemOf(entry)
            it.dispatcher = list
        }
    }

    override fun dispatch(key: LauncherItem, item: ViewItem, view: View) {
        (item as ContextualViewItem).host.tryOpenContent(app, view)
    }

    // The home screen shows no count of pending media sessions.
    override fun onPendingCount(count: Int) {}
}

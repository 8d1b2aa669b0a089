/*
 * Keeps an in-memory mirror of the device's active notifications, built from the system
 * notification listener callbacks and grouped per app in a NotificationStore. Each post, removal
 * or ranking update is either handled inline or posted to the main looper, depending on
 * BuildFlags.directCalls. It then becomes a NotificationItem that an optional
 * BatchNotificationManager may take before it reaches the store, and SessionController is told of
 * every add and removal. Rankings are cached from the callbacks, but changed rankings are applied
 * only once a NotificationCallback is registered. onCreate must run before the listener connects,
 * because connecting starts the SessionController that onCreate creates.
 */
package dralalio.launcher.notification

import android.content.SharedPreferences
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.os.Handler
import android.os.Looper
import android.service.notification.NotificationListenerService
import android.service.notification.NotificationListenerService.Ranking
import android.service.notification.NotificationListenerService.RankingMap
import android.service.notification.StatusBarNotification
import dralalio.launcher.core.LauncherApplication
import app.launcher.ActiveSessionSource
import app.launcher.AnalyticsLogger
import app.launcher.AppInfo
import app.launcher.AppUtils
import app.launcher.BatchNotificationManager
import app.launcher.BuildFlags
import app.launcher.ChannelInfo
import app.launcher.LauncherItem
import app.launcher.ListenerHub
import app.launcher.NotificationItem
import app.launcher.NotificationStore
import common.SessionChangeListener
import app.launcher.SessionController
import app.launcher.SettingsStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.launcher.inject
import java.lang.ref.WeakReference

class NotificationListener : NotificationListenerService(),
    MediaSessionManager.OnActiveSessionsChangedListener,
    SharedPreferences.OnSharedPreferenceChangeListener, SessionChangeListener {

    /**
     * Every deferred callback goes through this handler, so its work runs on the main thread, in
     * the order it was posted.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    val store = NotificationStore()
    val appInfo = AppInfo()
    private val prefs: SharedPreferences by inject()
    private val analytics: AnalyticsLogger by inject()
    private val settings: SettingsStore by inject()
    private val coroutineScope: CoroutineScope by inject()
    /**
     * Latest ranking map received from any callback; addNotification keeps using it when a post
     * arrives without rankings.
     */
    var rankingMap: RankingMap? = null
    /**
     * Set by each non-null ranking update and cleared only after flushRankingUpdate has walked the
     * store, so an update received before a callback registers is applied later.
     */
    var rankingPending = false
    /**
     * Every path that changes the store checks this first; it is never changed here, so it stays
     * true.
     */
    var active = true
    /**
     * True only between listener connect and disconnect; while false, posted notifications are
     * built but dropped and removals are ignored.
     */
    var listening = false

    private val hub: ListenerHub by inject()
    lateinit var sessionController: SessionController
    /**
     * Non-null only while summary batching is on; enqueue offers it every item first.
     */
    var batchManager: BatchNotificationManager? = null
    /** The active notifications as the notification history lists them. */
    val history = app.launcher.ActiveNotificationHistory(this)
    /** The secondary list's items (the notification summary that BatchedNotificationsActivity shows). */
    var secondaryStore: NotificationStore? = null
    lateinit var activeSource: ActiveSessionSource

    fun postNotification(sbn: StatusBarNotification?, rankings: RankingMap?) {
        // A null notification is ignored before any thread hop.
        if (sbn == null) return
        // Handle the callback directly or hop onto the main thread.
        if (BuildFlags.directCalls) {
            addNotification(sbn, rankings)
        } else {
            mainHandler.post { this.addNotification(sbn, rankings) }
        }
    }

    override fun onItemsChanged(
        added: List<LauncherItem>,
        removed: List<LauncherItem>,
        updated: List<LauncherItem>
    ) {
    }

    fun syncActiveNotifications() {
        // The store is cleared first, so any failure below leaves it empty rather than stale.
        store.clear()
        if (!active) {
            return
        }
        val notifications: Array<StatusBarNotification>?
        try {
            notifications = activeNotifications
        } catch (e: SecurityException) {
            return
        } catch (e: OutOfMemoryError) {
            return
        } catch (t: Exception) {
            AppUtils.logError(t, null, 0)
            return
        }
        if (notifications == null) {
            return
        }
        // One ranking snapshot is used for every active notification, so they are ranked
        // consistently.
        val rankings = currentRanking
        for (sbn in notifications) {
            addNotification(sbn, rankings)
        }
    }

    fun findItem(sbn: StatusBarNotification): NotificationItem? {
        // Lookup reuses the shared appInfo object as the group key, so its package and user are
        // overwritten on each call.
        appInfo.packageName = sbn.packageName
        appInfo.user = sbn.user
        val group = store.groupFor(appInfo) ?: return null
        val sbnKey = sbn.key
        // The cheap hash is compared before the full key string; both must match.
        val hash = sbnKey.hashCode()

        for (item in group.items) {
            if (item.hash == hash && item.key == sbnKey) {
                return item
            }
        }
        return null
    }

    fun flushRankingUpdate() {
        // Does nothing unless an update is pending and a ranking map exists; the pending flag then
        // survives for the next call.
        if (!rankingPending || !active) {
            return
        }
        val ranks = rankingMap ?: return
        val updates = mutableListOf<NotificationItem>()
        for (group in store.groups.values) {
            for (item in group.items) {
                // getRanking fills the shared ranking field in place and returns false for keys
                // not in the map, which are left unchanged.
                if (!ranks.getRanking(item.key, ranking)) {
                    continue
                }
                val newData = ChannelInfo(item.statusBarNotification, ranking)
                // Only items whose channel data actually changed are rebuilt, so an identical
                // ranking update enqueues nothing.
                if (item.channelData == newData) {
                    continue
                }
                val updated = NotificationItem(item, newData)
                updates.add(updated)
            }
        }
        // Rebuilt items are gathered first and enqueued after the loop, so the store's groups are
        // not changed while they are iterated.
        for (item in updates) {
            enqueue(item)
        }
        // Cleared even when nothing changed, since every item was checked against this map.
        rankingPending = false
    }

    fun addNotification(sbn: StatusBarNotification, rankings: RankingMap?) {
        // A null rankings argument keeps the cached map instead of wiping it.
        if (rankings != null) {
            rankingMap = rankings
        }
        val activeRanks = rankingMap
        // Without a cached map, or when the key is missing from it, the notification is skipped
        // entirely.
        if (activeRanks == null || !activeRanks.getRanking(sbn.key, ranking)) {
            return
        }
        val item =
            NotificationItem(applicationContext, sbn, ChannelInfo(sbn, ranking))
        // During syncActiveNotifications on connect, listening is already true, so the synced
        // items reach the store.
        if (listening) {
            enqueue(item)
        }
    }

    /**
     * Reused out-parameter for RankingMap.getRanking; its contents hold only until the next
     * lookup.
     */
    var ranking = Ranking()

    override fun onCreate() {
        super.onCreate()
        if (BuildFlags.directCalls) {
            LauncherApplication.getInstance(applicationContext)
            prefs.registerOnSharedPreferenceChangeListener(this)
            // sessionController and activeSource are lateinit and used on connect; in the posted
            // branch, this block is queued ahead of the connect block on the same handler.
            sessionController = SessionController(this, mainHandler)
            hub.listeners.add(this)
            activeSource = hub.sessionSource
        } else {
            mainHandler.post {
                LauncherApplication.getInstance(applicationContext)
                prefs.registerOnSharedPreferenceChangeListener(this)
                sessionController = SessionController(this, mainHandler)
                hub.listeners.add(this)
                activeSource = hub.sessionSource
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (BuildFlags.directCalls) {
            prefs.unregisterOnSharedPreferenceChangeListener(this)
            if (batchManager != null) {
                // Switches batching off and drops the manager so that enqueue no longer routes
                // items through it.
                batchManager!!.setBatchingEnabled(false)
                batchManager = null
            }
            hub.listeners.remove(this)
            instanceRef = null
            return
        }
        mainHandler.post {
            prefs.unregisterOnSharedPreferenceChangeListener(this)
            if (batchManager != null) {
                batchManager!!.setBatchingEnabled(false)
                batchManager = null
            }
            hub.listeners.remove(this)
            instanceRef = null
        }
    }

    override fun onListenerConnected() {
        super.onListenerConnected()
        if (BuildFlags.directCalls) {
            instanceRef = WeakReference(this)
            // Set before the sync so that addNotification enqueues the synced items.
            listening = true
            sessionController.start()
            syncActiveNotifications()
            // A callback registered before connection receives the filled store and is then
            // registered for later changes.
            val cb = activeCallback
            if (cb != null) {
                cb.onStoreReady(store)
                registerCallback(cb)
            }
            // false means that turning batching on or off here logs no analytics event.
            updateSummaryBatching(false)
            return
        }
        mainHandler.post {
            instanceRef = WeakReference(this)
            listening = true
            sessionController.start()
            syncActiveNotifications()
            val callback = activeCallback
            if (callback != null) {
                callback.onStoreReady(store)
                registerCallback(callback)
            }
            updateSummaryBatching(false)
        }
    }

    override fun onListenerDisconnected() {
        super.onListenerDisconnected()
        if (BuildFlags.directCalls) {
            instanceRef = null
            // Clearing listening makes later posts and removals no-ops until the next connect.
            listening = false
            store.clear()
            sessionController.clear()
            return
        }
        mainHandler.post {
            instanceRef = null
            listening = false
            store.clear()
            sessionController.clear()
        }
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        postNotification(sbn, null)
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?, rankings: RankingMap?) {
        postNotification(sbn, rankings)
    }

    override fun onNotificationRankingUpdate(rankings: RankingMap?) {
        super.onNotificationRankingUpdate(rankings)
        // A null ranking map is ignored, so the cached map and pending flag are kept.
        if (rankings == null) return
        if (BuildFlags.directCalls) {
            rankingMap = rankings
            rankingPending = true
            // With no callback registered, the update stays pending until registerCallback flushes
            // it.
            if (activeCallback != null) {
                flushRankingUpdate()
            }
            return
        }
        mainHandler.post {
            rankingMap = rankings
            rankingPending = true
            if (activeCallback != null) {
                flushRankingUpdate()
            }
        }
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        onNotificationRemovedInternal(sbn, null)
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?, rankings: RankingMap?) {
        // No reason is given on this path: it counts as an unknown one (0) and is recorded.
        onNotificationRemovedInternal(sbn, 0)
    }

    override fun onNotificationRemoved(
        sbn: StatusBarNotification?,
        rankings: RankingMap?,
        reason: Int
    ) {
        onNotificationRemovedInternal(sbn, reason)
    }

    fun onNotificationRemovedInternal(sbn: StatusBarNotification?, reason: Int?) {
        // Removals of unknown notifications fall through silently, because findItem returns null.
        if (sbn == null) return
        if (BuildFlags.directCalls) {
            if (listening) {
                val item = findItem(sbn)
                if (item != null) {
                    removeItem(item, reason)
                }
            }
            return
        }
        mainHandler.post {
            if (listening) {
                val item = findItem(sbn)
                if (item != null) {
                    removeItem(item, reason)
                }
            }
        }
    }

    fun removeItem(item: NotificationItem, reason: Int?) {
        if (!active) return

        // A null reason skips the dismissal record; only the removal itself is applied.
        if (reason != null) {
            val appReason = mapReason(reason)
            cancelItem(item, appReason)
        }

        val existing = store.groups[item.appInfo]
        if (existing != null) {
            // The summary is refreshed and listeners notified only when the item was really in its
            // app's group.
            if (existing.items.remove(item)) {
                existing.updateSummary()
                store.changed(existing)
            }
        }
        // The session controller is told of the removal even when the item was not found in the
        // store.
        sessionController.track(item, false)
    }

    fun enqueue(item: NotificationItem) {
        if (!active) {
            return
        }
        if (batchManager != null) {
            // When the batch manager claims the item, it is neither added to the store nor
            // tracked.
            val shouldBatch = batchManager?.handleNotification(item) ?: false
            if (shouldBatch) {
                return
            }
        }
        store.add(item)
        sessionController.track(item, true)
    }

    fun cancelItem(item: NotificationItem, reason: Int) {
        item.markDismissed(reason)
        // The item is marked dismissed at once; the record is written later on the injected scope.
        coroutineScope.launch { item.recordCancellation(this@NotificationListener) }
    }

    /** Records the importance that the batching gave an item (-1 to -4) in its database row. */
    fun setImportance(item: NotificationItem, importance: Int) {
        coroutineScope.launch { item.record(this@NotificationListener, importance) }
    }

    /**
     * Never returns null: an unsupported build, a failed call or a null result all give an empty
     * array.
     */
    fun snoozedNotificationsOrEmpty(): Array<StatusBarNotification> {
        if (!BuildFlags.snoozeSupported) {
            return emptyArray<StatusBarNotification>()
        }
        val result: Array<StatusBarNotification>?
        try {
            result = snoozedNotifications
        } catch (e: SecurityException) {
            return emptyArray<StatusBarNotification>()
        } catch (e: OutOfMemoryError) {
            return emptyArray<StatusBarNotification>()
        } catch (t: Exception) {
            AppUtils.logError(t, null, 0)
            return emptyArray<StatusBarNotification>()
        }
        if (result == null) {
            return emptyArray<StatusBarNotification>()
        }
        return result
    }

    suspend fun collectBatchMembers(info: AppInfo) {
        val group = store.groups[info] ?: return
        // A copy is taken so that the filtering off the main thread does not read the live list.
        val snapshot = ArrayList(group.items)

        // The filtering runs off the main thread.
        val dismissable = withContext(Dispatchers.IO) {
            snapshot.filter { it.isDismissable() }
        }
        if (dismissable.isEmpty()) {
            return
        }

        // The group is looked up again after the suspension, since it may have been removed
        // meanwhile.
        val groupItems = store.groupFor(info)?.items ?: return
        if (!active) {
            return
        }

        // Only filtered items still in the group are added back and tracked again.
        for (item in dismissable) {
            if (groupItems.contains(item)) {
                store.add(item)
                sessionController.track(item, true)
            }
        }
    }

    fun findSiblingToCollapse(item: NotificationItem): NotificationItem? {
        val group = store.groupFor(item.appInfo)
        // A group with a single item has nothing to collapse into.
        if (group == null || group.items.size == 1) return null

        // Returns the first group summary that shares the item's group key, but only when no other
        // non-summary item shares that key. For example, with items S (summary, key g) and A (key
        // g), A gives S; adding B (key g) makes it null.
        var summary: NotificationItem? = null
        for (sibling in group.items) {
            if (item.getGroupKey() == sibling.getGroupKey()) {
                if (sibling.isGroupSummary) {
                    if (summary == null) summary = sibling
                } else if (item != sibling) {
                    return null
                }
            }
        }
        return summary
    }

    /**
     * Only the batching preference matters; passing true logs the resulting analytics event.
     */
    override fun onSharedPreferenceChanged(prefs: SharedPreferences?, key: String?) {
        if (key == "dralalio.launcher.key.BATCH_SILENT_NOTIFICATIONS") {
            updateSummaryBatching(true)
        }
    }

    override fun onSessionsChanged(
        source: ActiveSessionSource?,
        added: List<LauncherItem>,
        removed: List<LauncherItem>,
        addedAll: Collection<LauncherItem>,
        removedAll: Collection<LauncherItem>,
        force: Boolean
    ) {
        // Only changes from the hub's session source, captured in onCreate, can switch batching.
        if (source == activeSource) {
            updateSummaryBatching(true)
        }
    }

    override fun onActiveSessionsChanged(controllers: MutableList<MediaController>?) {
        if (BuildFlags.directCalls) {
            // A null controller list is passed on as an empty one.
            val list = controllers ?: emptyList<MediaController>()
            sessionController.onActiveSessions(list)
            return
        }
        mainHandler.post { sessionController.onActiveSessions(controllers ?: emptyList<MediaController>()) }
    }

    interface NotificationCallback : NotificationStore.Listener,
        SessionController.Listener {
        fun onStoreReady(store: NotificationStore?)
    }

    companion object {
        /**
         * Set on connect and cleared on disconnect or destroy; held weakly, so it does not keep
         * the service alive.
         */
        var instanceRef: WeakReference<NotificationListener>? = null
        /**
         * Static, so a callback set before the service connects is picked up by
         * onListenerConnected.
         */
        var activeCallback: NotificationCallback? = null

        /**
         * Returns null when the service is not connected or has been collected.
         */
        fun getInstance(): NotificationListener? {
            val ref = instanceRef
            return if (ref != null) ref.get() else null
        }
    }

    fun updateSummaryBatching(notify: Boolean) {
        if (!BuildFlags.snoozeSupported) {
            return
        }
        // Batching is wanted when the preference is on or the session source reports an active
        // session.
        val enabled =
            prefs.getBoolean("dralalio.launcher.key.BATCH_SILENT_NOTIFICATIONS", false)
                    || activeSource.hasActiveSession()
        var shouldEnable = enabled
        // Only an explicit false for allow_notification_summary vetoes batching; for example, with
        // the preference false, a live session and no false stored, batching stays on.
        if (shouldEnable && (settings.getBoolean("allow_notification_summary") == false)) {
            shouldEnable = false
        }
        if (shouldEnable) {
            // An existing manager is kept as is, so repeated calls while enabled neither recreate
            // it nor log again.
            if (batchManager == null) {
                batchManager = BatchNotificationManager(this, notify)
                if (notify) {
                    analytics.logEvent("notification_summary_enabled")
                }
            }
            return
        }
        // When batching is not wanted, any existing manager is released, and the event is logged
        // only when notify is true.
        if (batchManager != null) {
            batchManager!!.setBatchingEnabled(true)
            if (notify) {
                analytics.logEvent("notification_summary_disabled")
            }
            batchManager = null
        }
    }

    /**
     * Reasons 4, 5, 6, 14 and any value outside 1 to 19 become 0; the rest pass through unchanged.
     * For example, 5 gives 0 and 8 gives 8.
     */
    private fun mapReason(reason: Int): Int {
        when (reason) {
            1 -> return 1
            2 -> return 2
            3 -> return 3
            4, 5, 6 -> return 0
            7 -> return 7
            8 -> return 8
            9 -> return 9
            10 -> return 10
            11 -> return 11
            12 -> return 12
            13 -> return 13
            14 -> return 0
            15 -> return 15
            16 -> return 16
            17 -> return 17
            18 -> return 18
            19 -> return 19
            else -> return 0
        }
    }

    fun registerCallback(callback: NotificationCallback) {
        store.register(callback)
        sessionController.callback = callback
        // A pending count recorded before any callback existed is delivered once, then the flag is
        // cleared.
        if (sessionController.pendingFlag) {
            callback.onPendingCount(sessionController.pendingCount)
            sessionController.pendingFlag = false
        }
        // Applies any ranking update that arrived while no callback was registered.
        flushRankingUpdate()
    }
}

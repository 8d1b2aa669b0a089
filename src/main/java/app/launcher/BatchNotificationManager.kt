/*
 * Holds back notifications from selected apps by snoozing them and shows one reminder notification
 * until a batch time about six hours after the last saved check. The listener service passes each
 * posted notification to handleNotification. It filters the item with shouldBatch, snoozes it, and
 * posts or refreshes the reminder through postReminder. fetchSnoozedNotifications rebuilds the
 * batch from the service's snoozed list and the notification database. Changes to preferences and
 * sessions trigger rebatchAll. The instance registers itself in init, and setBatchingEnabled
 * unregisters it.
 */
package app.launcher

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Process
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import dralalio.launcher.R
import dralalio.launcher.dialog.DialogManager
import dralalio.launcher.notification.NotificationListener
import dralalio.launcher.notification.batching.BatchedNotificationsActivity
import dralalio.launcher.savesystem.NotificationDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.launcher.KoinComponent
import app.launcher.get
import app.launcher.inject
import java.util.ArrayList
import java.util.Calendar

@TargetApi(Build.VERSION_CODES.O)
class BatchNotificationManager(
    private val listenerService: NotificationListener, shouldSaveCheckTime: Boolean
) : ItemChangeListener, SharedPreferences.OnSharedPreferenceChangeListener, PromptProvider,
    KoinComponent {

    /**
     * Callers are told when an item leaves the visible shade because it was batched, and when
     * addToBatch puts an item into the snoozed batch.
     */
    interface BatchListener {
        fun onNotificationAdded(item: NotificationItem)
        fun onNotificationRemoved(item: NotificationItem)
    }

    companion object {
        private const val SYSTEM_UI_PACKAGE = "com.android.systemui"
        private const val ANDROID_PACKAGE = "android"

        /**
         * Notifications from these packages are never batched, including this launcher's own
         * reminder.
         */
        internal val IGNORED_PACKAGES = setOf("dralalio.launcher", SYSTEM_UI_PACKAGE, ANDROID_PACKAGE)
        internal val IGNORED_CATEGORIES = setOf(
            Notification.CATEGORY_ALARM, Notification.CATEGORY_CALL,
            Notification.CATEGORY_TRANSPORT, Notification.CATEGORY_SYSTEM
        )
        /**
         * In debug builds snoozed items stay away for 24 hours (86,400,000 ms); otherwise they
         * stay away for 6 hours (21,600,000 ms).
         */
        internal val snoozeDuration =  if (BuildFlags.isDebug) 1000L * 60 * 60 * 24 else 1000L * 60 * 60 * 6
    }

    override fun getKoin(): KoinContext = KoinComponent.Companion.requireKoin(this)

    private val context = get<Context>()
    private val preferences = get<SharedPreferences>()
    private val coroutineScope = get<CoroutineScope>()
    private val mainContainer = get<ListenerHub>()

    private val config by inject<Filter>()
    private val clockWidget by inject<ClockWidget>()
    private val notificationDao by inject<NotificationDao>()
    private val eventBus by inject<PromptRouter>()
    private val dialogManager by inject<DialogManager>()

    /**
     * Apps whose notifications are in the posted batch; handleNotification refreshes the list only
     * when an item's app is not yet in it, and resetBatch clears it.
     */
    internal var pendingBatch: MutableList<AppInfo> = mutableListOf()
    /**
     * Items that were batched before, loaded in init or added by addToBatch. handleNotification
     * takes an item out of this list when it returns.
     */
    private var snoozedBatch: MutableList<NotificationItem>
    /**
     * The last sorted result of fetchSnoozedNotifications, used to find group summaries in
     * addToBatch.
     */
    private var allNotifications: List<NotificationItem> = emptyList()
    private val notifier = NotificationManagerCompat.from(context)
    /**
     * summaryPosted is true once the reminder with id -1 has been posted. isReminder records
     * whether that post was the scheduled version rather than the "arrived" version.
     */
    private var summaryPosted = false
    private var isReminder = false
    private val repository = mainContainer.sessionRepository
    private var batchedApps = loadBatchedApps()
    private var batchSilent: Boolean = false
    private var excludeConversations: Boolean = false
    internal var batchListener: BatchListener? = null

    /**
     * The silent and conversation flags are read here. onSharedPreferenceChanged keeps them
     * current after that.
     */
    init {
        batchSilent = preferences.getBoolean("dralalio.launcher.key.BATCH_SILENT_NOTIFICATIONS", false)
        excludeConversations = preferences.getBoolean("dralalio.launcher.key.EXCLUDE_CONVERSATIONS_FROM_BATCH", true)
        snoozedBatch = mutableListOf()

        if (shouldSaveCheckTime) {
            saveLastCheckTime()
        }

        // The active notifications are captured before the coroutine starts, then run through
        // handleNotification synchronously below.
        val activeNotifications = listenerService.store.all()

        coroutineScope.launch {
            val result = withContext(Dispatchers.IO) {
                fetchSnoozedNotifications()
            }

            val toBatch = result.batched
            val alreadyBatched = result.previouslyBatched
            snoozedBatch.addAll(alreadyBatched)

            // Only a non-empty set of batch candidates, with no reminder shown yet, leads to a
            // scheduled reminder.
            if (!toBatch.isEmpty() && !summaryPosted) {
                postReminder(true, null)
            }
        }

        activeNotifications.forEach { handleNotification(it) }

        // Registration comes last, so session and preference callbacks cannot reach a half-built
        // instance; setBatchingEnabled undoes both.
        mainContainer.listeners.add(this)
        preferences.registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * Returns true when the item was consumed: the own reminder, a returning batched item that was
     * cancelled, or a newly snoozed item. Returns false when the item should stay visible or
     * snoozing failed.
     */
    fun handleNotification(item: NotificationItem): Boolean {
        if (isOwnReminder(item.statusBarNotification)) {
            val now = System.currentTimeMillis()
            val nextBatchTime = nextBatchTime(now)

            // The reminder itself is snoozed until the next batch time so that it re-posts at that
            // moment. When the reminder comes back and the time has passed, a scheduled reminder
            // is reset and the item lists are refreshed. It never shows as a card.
            if (nextBatchTime > now) {
                listenerService.snoozeNotification(item.key, nextBatchTime - now)
            } else if (isReminder) {
                resetBatch()
                coroutineScope.launch { refreshItemList() }
            }

            return true
        }

        // A batched item that comes back from its snooze is dropped from snoozedBatch. If its post
        // time is unchanged, it is cancelled rather than shown again. A changed `when` means new
        // content, so it falls through to the normal checks.
        snoozedBatch.find { it == item }?.let {
            snoozedBatch.remove(it)
            if (it.notification.`when` == item.notification.`when`) {
                listenerService.cancelNotification(it.key)
                return true
            }
        }

        if (!shouldBatch(item)) return false

        try {
            // Snoozing comes before the reminder update, so an exception here skips both the
            // reminder and the listener callback.
            listenerService.snoozeNotification(item.key, snoozeDuration)
            listenerService.setImportance(item, -4)

            // While the "arrived" reminder is up, a new item only triggers a list refresh, and
            // only for an app not already in pendingBatch. In every other state the scheduled
            // reminder is (re)posted.
            if (summaryPosted && !isReminder) {
                if (!pendingBatch.contains(item.appInfo))
                    coroutineScope.launch { refreshItemList() }
            } else {
                postReminder(true, null)
            }
        } catch (e: Exception) {
            CrashLogger.report(e, null)
            return false
        }

        batchListener?.onNotificationRemoved(item)
        return true
    }

    /**
     * The reminder is recognised by id -1, this launcher's package and the current user, which
     * together match what postReminder posts.
     */
    private fun isOwnReminder(sbn: StatusBarNotification): Boolean {
        return sbn.id == -1
                && sbn.packageName == "dralalio.launcher"
                && sbn.user == Process.myUserHandle()
    }

    /**
     * Cancels the reminder, clears the state and asks the prompt router to check again; shouldShow
     * then returns false.
     */
    private fun resetBatch() {
        notifier.cancel(null, -1)
        summaryPosted = false
        eventBus.requestPrompt(PromptType.NOTIFICATION_BATCH_ARRIVED, this)
        pendingBatch.clear()
    }

    override fun onListsChanged(
        favoriteItems: List<LauncherItem>,
        drawerItems: List<LauncherItem>,
        addedItems: List<LauncherItem>
    ) {
    }

    /**
     * Rounds the saved check time plus six hours to the nearest whole hour. Saved 10:45 has minute
     * 45 ≥ 30, so 7 hours are added to get 17:45, truncated to 17:00. Saved 10:15 gets 16:15,
     * which becomes 16:00.
     */
    private fun nextBatchTime(now: Long): Long {
        // With no saved value the default equals now, so now is stored as the first check time.
        val saved = preferences.getLong("dralalio.launcher.key.LAST_NOTIFICATION_BATCH_CHECK_TIME", now)
        if (saved == now) saveLastCheckTime()

        return Calendar.getInstance().apply {
            timeInMillis = saved
            add(Calendar.HOUR_OF_DAY, if (get(Calendar.MINUTE) >= 30) 7 else 6)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }

    /**
     * The prompt is shown only for the "arrived" form of the reminder, never while the scheduled
     * countdown is showing.
     */
    override fun shouldShow(promptType: PromptType): Boolean {
        require(promptType == PromptType.NOTIFICATION_BATCH_ARRIVED)
        return summaryPosted && !isReminder
    }

    /**
     * The checks run in order, and the first one that matches decides. A silent item is batched
     * only when silent batching is on, its channel importance is at most IMPORTANCE_LOW and it is
     * not a conversation. Other silent items are never batched. The remaining items are batched
     * only if their app is in batchedApps.
     */
    fun shouldBatch(item: NotificationInfo): Boolean {
        // Don't snooze conversations when they are excluded
        if (item.isMessagingStyle && excludeConversations) return false

        // Don't snooze undismissable notifications
        if (!item.isDismissable()) return false

        // Don't snooze excluded packages
        if (IGNORED_PACKAGES.contains(item.packageName)) return false

        // Don't snooze excluded categories
        val category = item.category
        if (category != null && IGNORED_CATEGORIES.contains(category)) return false

        // Include if silent
        if (batchSilent && item.channelImportance <= NotificationManager.IMPORTANCE_LOW
            && !item.isMessagingStyle
        ) {
            return true
        }

        if (item.isSilent) return false

        if (batchedApps.contains(item.getAppInfo(config))) return true

        return false
    }

    /**
     * Returns null once the batch time has passed; otherwise it returns the localized "arrives at"
     * text with the formatted time.
     */
    private fun buildSummaryText(): String? {
        val now = System.currentTimeMillis()
        val nextBatch = nextBatchTime(now)

        if (now > nextBatch) return null // Inbox time has passed

        val time = clockWidget.formatTimeMillis(nextBatch)
        return context.getString(R.string.notification_summary_arrives_at, time)
    }

    /**
     * Runs handleNotification again over every active notification after a settings or session
     * change. In debug builds it also resets the batch and snoozes each snoozed candidate for 1 ms
     * so that it is reposted.
     */
    fun rebatchAll() {
        listenerService.store.all().forEach { handleNotification(it) }

        if (BuildFlags.isDebug) {
            coroutineScope.launch {
                val result = withContext(Dispatchers.IO) {
                    fetchSnoozedNotifications()
                }

                resetBatch()
                result.batched.forEach {
                    // Snooze for 1 ms so the notification is re-posted
                    listenerService.snoozeNotification(it.key, 1L)
                }
            }
        }
    }

    /**
     * When the item belongs to a group, is not silent and is not itself a summary, the recursion
     * below also batches its group's summary. That call passes a summary, so the recursion ends
     * after one level.
     */
    internal fun addToBatch(item: NotificationItem, silent : Boolean) {
        // Silent items get importance -1 and others get -2. These match two of the cancel reasons
        // that fetchSnoozedNotifications treats as previously batched.
        val importance = if (silent) -1 else -2
        listenerService.setImportance(item, importance)
        snoozedBatch.add(item)

        if (BuildFlags.isDebug) {
            listenerService.snoozeNotification(item.key, 1L)
        }

        batchListener?.onNotificationAdded(item)

        // Batch summary notifications of the same group key
        if (!silent && item.getGroupKey() != null && !item.isGroupSummary) {
            val appInfo = item.appInfo
            val groupKey = item.getGroupKey()

            // singleOrNull yields null unless exactly one other notification from the same app
            // shares the group key. If two remain, the summary is left alone.
            val singleGroup = allNotifications
                .filter { it.appInfo == appInfo && it != item && it.getGroupKey() == groupKey }
                .singleOrNull()

            if (singleGroup?.isGroupSummary == true) {
                addToBatch(singleGroup, false)
            }
        }
    }

    /**
     * The scheduled form shows a clock icon and the countdown text. The other form shows an inbox
     * icon, uses the batch time as its timestamp and opens BatchedNotificationsActivity when
     * tapped. Both forms reuse id -1, which isOwnReminder relies on.
     */
    internal fun postReminder(isScheduled: Boolean, contentText: CharSequence?) {
        val channel = NotificationChannel(
            "batch_reminder", context.getString(R.string.notification_summary),
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply { setShowBadge(false) }
        // The channel is registered only on API 26 and later, where channels exist.
        if (Build.VERSION.SDK_INT >= 26) {
            notifier.createNotificationChannel(channel)
        }

        val b = NotificationCompat.Builder(context, "batch_reminder")
        if (isScheduled) {
            b.setSmallIcon(R.drawable.ic_clock_niagara_mid_blue)

            b.setContentText(buildSummaryText())
            b.setOngoing(true)
            b.setShowWhen(false)
        } else {
            b.setSmallIcon(R.drawable.ic_inbox_niagara_mid_blue)
            b.setContentText(context.getText(R.string.notification_summary_arrived))
            b.setWhen(nextBatchTime(System.currentTimeMillis()))
            b.setShowWhen(true)

            val intent = Intent(context, BatchedNotificationsActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            b.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE))
        }

        b.setStyle(NotificationCompat.BigTextStyle().bigText(contentText))
        b.setOnlyAlertOnce(true)
        b.setOngoing(true)

        b.setPriority(NotificationCompat.PRIORITY_HIGH)
        b.setCategory(Notification.CATEGORY_REMINDER)
        b.setAutoCancel(false)
        b.setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
        b.setColor(ContextCompat.getColor(context, R.color.niagara_mid_blue))

        val notification = b.build()
        notifier.notify(null, -1, notification)
        // The flags are set after notify, so shouldShow sees the new state when the prompt router
        // asks.
        summaryPosted = true
        isReminder = isScheduled
        eventBus.requestPrompt(PromptType.NOTIFICATION_BATCH_ARRIVED, this)
    }

    /**
     * The batched apps are the containers of the sessions in this manager's repository; duplicates
     * are merged by the set.
     */
    private fun loadBatchedApps(): Set<AppInfo> =
        repository.sessions.map { it.container }.toSet()

    /**
     * Listeners are unregistered whatever the argument is. In debug builds, enabling also resets
     * the batch and reposts the snoozed candidates through a 1 ms snooze.
     */
    fun setBatchingEnabled(enabled: Boolean) {
        if (enabled && BuildFlags.isDebug) {
            resetBatch()
            coroutineScope.launch {
                val notifications = withContext(Dispatchers.IO) {
                    fetchSnoozedNotifications().batched
                }

                notifications.forEach {
                    listenerService.snoozeNotification(it.key, 1L)
                }
            }
        }

        mainContainer.listeners.remove(this)
        preferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * Splits snoozed notifications into new batch candidates and items that were already batched
     * before.
     */
    class BatchSplit(val batched: List<NotificationItem>,
                     val previouslyBatched: List<NotificationItem>)

    /**
     * Runs on the IO dispatcher when called from init, rebatchAll and setBatchingEnabled. It
     * overwrites allNotifications with the sorted candidate list as a side effect.
     */
    internal fun fetchSnoozedNotifications(): BatchSplit {
        val list = listenerService.snoozedNotificationsOrEmpty()
        if (list.isEmpty()) return BatchSplit(emptyList(), emptyList())

        val notifications = ArrayList<NotificationItem>(list.size)
        val previouslySnoozed = ArrayList<NotificationItem>()

        for (sbn in list) {
            // The reminder is skipped because it is snoozed here too, until the next batch time.
            if (isOwnReminder(sbn)) continue

            // A failing database lookup is reported and treated as no record, so the item falls
            // back to live ranking data.
            val notificationData = try {
                notificationDao.findByKey(sbn.key)
            } catch (e: Exception) {
                CrashLogger.report(e, null)
                null
            }

            val snoozeReason = notificationData?.cancelReason
            // With a stored record, the channel details come from the database. Without one, they
            // are read from the service's current ranking for that key.
            val channelInfo = if (notificationData != null) {
                ChannelInfo(
                    true,
                    false,
                    true,
                    notificationData.channelId,
                    notificationData.channelName,
                    notificationData.channelImportance,
                    (notificationData.flags and Notification.FLAG_FOREGROUND_SERVICE) == Notification.FLAG_FOREGROUND_SERVICE,
                    notificationData.groupPriority ?: 0,
                    emptyList(),
                    emptyList(),
                    notificationData.isConversation
                )
            } else {
                ChannelInfo(sbn, NotificationListenerService.Ranking().also { listenerService.rankingMap?.getRanking(sbn.key, it) })
            }

            val item = NotificationItem(context, sbn, channelInfo, extractLongVersions = true)
            // Cancel reasons -3, -2 and -1 mark an item as previously batched. It counts only if
            // the stored post time still equals the notification's `when`; otherwise it is treated
            // as a new candidate.
            val previouslyBatched =
                snoozeReason == -3 || snoozeReason == -2 || snoozeReason == -1

            if (previouslyBatched && notificationData?.postTime == sbn.notification.`when`) previouslySnoozed.add(item)
            else notifications.add(item)
        }

        /**
         * Only the candidate list is sorted; previously batched items keep the order of the
         * snoozed list.
         */
        NotificationSorter.sort(notifications)
        allNotifications = notifications
        return BatchSplit(notifications, previouslySnoozed)
    }

    /**
     * Each watched key updates its cached flag with the same default as init and then rebatches.
     * Other keys are ignored.
     */
    override fun onSharedPreferenceChanged(prefs: SharedPreferences?, key: String?) {
        if (key == "dralalio.launcher.key.BATCH_SILENT_NOTIFICATIONS") {
            batchSilent = preferences.getBoolean("dralalio.launcher.key.BATCH_SILENT_NOTIFICATIONS", false)
            rebatchAll()
        } else if (key == "dralalio.launcher.key.EXCLUDE_CONVERSATIONS_FROM_BATCH") {
            excludeConversations = preferences.getBoolean("dralalio.launcher.key.EXCLUDE_CONVERSATIONS_FROM_BATCH", true)
            rebatchAll()
        }
    }

    /**
     * Tapping the prompt's button opens the batched notifications screen from the clicked view's
     * context.
     */
    override fun createPrompt(promptType: PromptType, builder: PermissionRationaleDialog.Host): PermissionRationaleDialog {
        require(promptType == PromptType.NOTIFICATION_BATCH_ARRIVED)
        return PermissionRationaleDialog(builder,
                messageRes = R.string.notification_summary_arrived,
                buttonText = R.string.button_show,
                icon = R.drawable.ic_inbox_niagara_mid_blue,
                onConfirm = { _, view -> view.context.startActivity(Intent(view.context, BatchedNotificationsActivity::class.java)) })
    }

    override fun onSessionChanged(container: ActiveSessionSource, normalAdded: List<LauncherItem>,
                                  normalRemoved: List<LauncherItem>, ghostedAdded: Collection<LauncherItem>,
                                  ghostedRemoved: Collection<LauncherItem>, reloadAll: Boolean) {
        // Only changes from this manager's own session repository affect the batched apps.
        if (container != repository) return

        // The app set is reloaded before rebatching, so shouldBatch sees the new sessions.
        batchedApps = loadBatchedApps()
        rebatchAll()
    }

    /**
     * Stores the current time as the base for nextBatchTime. It is called from init when
     * requested, and from nextBatchTime on the first run.
     */
    private fun saveLastCheckTime() {
        val now = System.currentTimeMillis()

        preferences.edit {
            putLong("dralalio.launcher.key.LAST_NOTIFICATION_BATCH_CHECK_TIME", now)
        }
    }
}

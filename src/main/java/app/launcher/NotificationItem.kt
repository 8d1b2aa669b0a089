/*
 * Wraps one posted status-bar notification for the launcher's notification cards. It derives
 * ranking data (priority, conversation and media flags, dismissability), orders items against each
 * other, binds collapsed and expanded card views, and opens or cancels the notification. Content
 * text comes from a lazily built ContentState, and per-card view data from a ViewState held in an
 * atomic reference. Binding writes theme colours into the ViewState on each bind, reusing them
 * until the system dark setting changes. Dismissal always records the reason through markDismissed
 * before going to the NotificationListener instance.
 */
package app.launcher

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.service.notification.StatusBarNotification
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.PrecomputedTextCompat
import androidx.core.view.get
import androidx.core.view.isGone
import androidx.core.view.isVisible
import dralalio.launcher.R
import dralalio.launcher.notification.NotificationListener
import com.google.android.material.chip.Chip
import java.util.concurrent.atomic.AtomicReference

/**
 * Identity is the notification key. equals, hashCode and the final tie-break of compareTo all use
 * it, so two items for the same key are equal even when their content differs.
 */
class NotificationItem(
    @JvmField val context: Context,
    val statusBarNotification: StatusBarNotification,
    @JvmField val channelData: ChannelInfo,
    @JvmField val actions: Collection<NotificationAction> = emptyList(),
    val isSecondaryList: Boolean = false,
    /** The texts in their long forms where the notification has them (the batch summary's list). */
    val extractLongVersions: Boolean = false
) : NotificationItem2, Comparable<NotificationItem> {
    /**
     * Copies context and status-bar notification from other. isSecondaryList is not taken from
     * other and is false unless passed. extractLongVersions always falls back to its default of
     * false.
     */
    constructor(
        other: NotificationItem,
        channelData: ChannelInfo = other.channelData,
        actions: Collection<NotificationAction> = other.actions,
        isSecondaryList: Boolean = false
    ) : this(
        other.context,
        other.statusBarNotification,
        channelData,
        actions,
        isSecondaryList
    )

    companion object {
        // Categories that keep an otherwise eligible notification at priority 1 instead of 2. A
        // null category is not in the set, so it can reach priority 2.
        val SUPPRESSIBLE_CATEGORIES =
            setOf(
                Notification.CATEGORY_PROMO,
                Notification.CATEGORY_SYSTEM,
                Notification.CATEGORY_PROGRESS,
                Notification.CATEGORY_ERROR,
                Notification.CATEGORY_SERVICE
            )

        // Template class names treated as standard styles. A template outside this set, such as
        // MediaStyle, makes priority 0 and so isSilent true.
        val STYLE_CLASS_NAMES =
            setOf(
                "android.app.Notification\$Style",
                "android.app.Notification\$MessagingStyle",
                "android.app.Notification\$BigTextStyle",
                "android.app.Notification\$InboxStyle",
                "android.app.Notification\$BigPictureStyle",
                "android.app.Notification\$DecoratedCustomViewStyle"
            )
    }

    /**
     * Returns false only when the notification's user is not the current profile user. Otherwise
     * it returns true, even when the launch fails and only an error toast is shown.
     */
    fun openNotificationSettings(
        appState: AppState,
        fromView: View? = null,
        appLevel: Boolean = true
    ): Boolean {
        if (appInfo.user != appState.profiles.currentUser) return false
        val channelId = channelData.channelId
        val intent: Intent
        if (appLevel) {
            intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            val fragmentArgs = Bundle()
            // At app level the channel id is put both directly on the intent and inside a Bundle
            // under the same key. That Bundle is then attached as the show-fragment-args extra.
            intent.putExtra(":settings:fragment_args_key", channelId)
            fragmentArgs.putString(":settings:fragment_args_key", channelId)
            intent.putExtra(":settings:show_fragment_args", fragmentArgs)
        } else {
            intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
        }
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, appInfo.id)
        AppUtils.withNewTaskFlags(intent, false, 0)
        // Source bounds and launch options come from fromView when one is given. Without a view,
        // the bounds are null and the options come from the context.
        intent.setSourceBounds(fromView?.let { ViewAnimations.getScreenBounds(it) })
        val options = LaunchOptions.forView(fromView)
            ?: LaunchOptions.fromContext(context)
        try {
            context.startActivity(intent, options)
        } catch (e: ActivityNotFoundException) {
            ErrorToaster.show(
                context,
                R.string.error_app_not_available,
                context,
                0
            )
        } catch (e: Exception) {
            ErrorToaster.show(
                context,
                R.string.error_unknown,
                context,
                0,
                e,
                null
            )
        }
        return true
    }

    /**
     * Null until markDismissed runs; after that, the first reason given is kept.
     */
    var dismissReason: Int? = null

    var isSeen = false

    var dismissTime: Long? = null

    var seenTime: Long? = null

    val key: String
        get() = statusBarNotification.key

    override val smallIconRes: Int?
        get() = channelData.rank

    override fun getAppInfo(filter: Filter): AppInfo = appInfo

    override val packageName: String
        get() = statusBarNotification.packageName

    val appInfo = AppInfo(statusBarNotification.packageName, statusBarNotification.user)

    @JvmField val notification: Notification = statusBarNotification.notification

    @JvmField val extras: Bundle = notification.extras

    override val category: String? = notification.category

    @JvmField val template: String? = extras.getString(Notification.EXTRA_TEMPLATE)

    override val channelImportance: Int
        get() = channelData.importance

    override val channelId: String?
        get() = channelData.channelId

    override val hasSubText: Boolean
        get() = channelData.conversationId != null

    /**
     * Cached so hashCode and the quick check in isSameAs do not rehash the key string each time.
     */
    val hash = key.hashCode()

    override fun hashCode() = hash

    override val title: CharSequence?
        get() = channelData.name

    override val isSilent: Boolean
        get() = priority == 0

    override val isGroupSummary: Boolean = notification.group != null &&
            (notification.flags and Notification.FLAG_GROUP_SUMMARY) == Notification.FLAG_GROUP_SUMMARY

    fun getGroupKey(): String? = notification.group

    /** What a notification group's pick (DispatchRunnable) weighs: the summary flag, hidden by the interruption filter, and how many events the notification stands for (Notification.number). */
    @JvmField val summary: Boolean = isGroupSummary
    @JvmField val hidden: Boolean = channelData.isSuppressed
    @JvmField val childCount: Int = notification.number

    /**
     * Ongoing notifications (FLAG_ONGOING_EVENT set) are not dismissable. dismissIfDismissable and
     * canDismiss both refuse them.
     */
    @JvmField val dismissable = (notification.flags and Notification.FLAG_ONGOING_EVENT) != Notification.FLAG_ONGOING_EVENT

    override fun isDismissable() = dismissable

    /**
     * Built on first access and then reused. bindSubText also uses it to cache the last formatted
     * time.
     */
    val contentState by lazy { ContentState(this) }

    var viewStateRef = AtomicReference<ViewState>()

    fun getPostTime(): Long {
        return statusBarNotification.postTime
    }

    /**
     * In dark mode a fixed resource colour is used. In light mode accentColor is used unless it is
     * 0, in which case the default icon colour resource is used.
     */
    fun resolveColor(forDarkMode: Boolean): Int {
        return if (forDarkMode) {
            context.resolveColor(R.color.on_background_dark)
        } else {
            if (accentColor != 0) {
                accentColor
            } else {
                context.resolveColor(R.color.notification_icon_default_color)
            }
        }
    }

    fun tryOpenContent(
        host: LauncherHost,
        origin: View
    ): Boolean {
        // Prefers the content intent and falls back to the full-screen intent. When both are null,
        // nothing is sent and the error path runs.
        val pendingIntent: PendingIntent? = notification.run { contentIntent ?: fullScreenIntent }
        val started: Boolean = if (pendingIntent != null) {
            try {
                // From M on, the intent is sent with launch options built from the origin view.
                // Older releases use the plain send().
                if (SdkCheck.isAtLeastM) {
                    pendingIntent.send(
                        context, 0,
                        null, null, null, null,
                        LaunchOptions.forView(origin)
                    )
                } else {
                    pendingIntent.send()
                }
                true
            } catch (e: PendingIntent.CanceledException) {
                false
            }
        } else {
            false
        }

        if (!started) {
            ErrorToaster.show(
                context,
                R.string.error_app_not_available,
                context,
                0
            )
            return false
        } else if ((notification.flags and Notification.FLAG_AUTO_CANCEL) != 0) {
            cancelWithListener(host, if (isSecondaryList) -3 else -6)
        }
        return true
    }

    override fun toString(): String {
        return ("${contentState.subText}: ${contentState.title} - " +
                contentState.text)
    }

    /**
     * Computed once on first read, without synchronization (LazyThreadSafetyMode.NONE). Any one of
     * the four checks is enough to mark the item as media.
     */
    val mediaStyle by lazy(LazyThreadSafetyMode.NONE) {
        template == "android.app.Notification\$MediaStyle" ||
                category == Notification.CATEGORY_TRANSPORT ||
                extras.get(Notification.EXTRA_MEDIA_SESSION) != null ||
                extras.getBoolean("android.contains.customView", false)
    }

    /**
     * True when the channel has a conversation id, when the category is message, or when the
     * template is MessagingStyle.
     */
    override val isMessagingStyle = channelData.conversationId != null ||
            category == Notification.CATEGORY_MESSAGE || template == "android.app.Notification\$MessagingStyle"

    /**
     * Only messaging items can be conversations. From P on this reads EXTRA_IS_GROUP_CONVERSATION.
     * On N and O it only checks that EXTRA_CONVERSATION_TITLE is present, and before N it is
     * always false.
     */
    @JvmField val isConversation: Boolean = if (isMessagingStyle) {
        when {
            SdkCheck.isAtLeastP -> extras.getBoolean(Notification.EXTRA_IS_GROUP_CONVERSATION)
            SdkCheck.isAtLeastN -> extras.containsKey(Notification.EXTRA_CONVERSATION_TITLE)
            else -> false
        }
    } else {
        false
    }

    // 0: non-standard template, 1: default, 2: prominent, 3: messaging
    val priority = when {
        // The template check comes first, so a MediaStyle notification gets 0 even on an enabled,
        // important channel.
        template != null && template !in STYLE_CLASS_NAMES -> 0
        // Priorities 2 and 3 need an enabled, unsuppressed channel, a dismissable notification and
        // importance above MIN. Failing any of these gives 1. Example: an ongoing message
        // notification is not dismissable, so it gets 1 rather than 3.
        channelData.isEnabled && !channelData.isSuppressed && dismissable &&
                channelData.importance != NotificationManager.IMPORTANCE_MIN -> when {
            isMessagingStyle -> 3
            category !in SUPPRESSIBLE_CATEGORIES -> 2
            else -> 1
        }
        else -> 1
    }

    /**
     * Sorts descending by priority, then channel rank, then importance. Next come items with a
     * category before those without, then newer `when` first, then key ascending. Example:
     * priority 3 against 2 gives comparison 1, which is returned as -1, so the messaging item
     * sorts first.
     */
    override fun compareTo(y: NotificationItem): Int {
        val comparison = priority.compareTo(y.priority)
        if (comparison != 0) return comparison * -1
        val channelImportanceComparison =
            channelData.rank.compareTo(y.channelData.rank)
        if (channelImportanceComparison != 0) return channelImportanceComparison * -1
        val importanceComparison = channelData.importance.compareTo(y.channelData.importance)
        if (importanceComparison != 0) return importanceComparison * -1
        // false compares below true, so an item with a non-null category sorts before one whose
        // category is null.
        val categoryComparison = (category == null).compareTo(y.category == null)
        if (categoryComparison != 0) return categoryComparison
        val whenComparison = notification.`when`.compareTo(y.notification.`when`)
        if (whenComparison != 0) return -whenComparison
        return key.compareTo(y.key)
    }

    /**
     * Group summaries come first: true compareTo false is 1, and negating it gives -1. Next, items
     * with a sortKey sort before those without, and two sortKeys compare as strings. Only when
     * these tie does it fall back to compareTo.
     */
    fun compareForSort(y: NotificationItem): Int {
        val compare = (isGroupSummary compareTo y.isGroupSummary) * -1
        if (compare != 0) return compare
        val keyA = notification.sortKey
        val keyB = y.notification.sortKey
        when {
            keyA != null -> {
                if (keyB == null) return -1
                val cmp = keyA.compareTo(keyB)
                if (cmp != 0) return cmp
            }

            keyB != null -> return 1
        }
        return compareTo(y)
    }

    fun isSameAs(y: NotificationItem): Boolean {
        // Checks the cached hash first as a cheap rejection, then confirms with a full key
        // comparison.
        return if (hash != y.hash) false else key == y.key
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotificationItem) return false
        return isSameAs(other)
    }

    fun isSameContent(y: NotificationItem): Boolean {
        // Same key, same post time and equal channel data. A repost of the same key with a new
        // post time counts as different content.
        return this === y || isSameAs(y) && getPostTime() == y.getPostTime() &&
                channelData == y.channelData
    }

    /**
     * Compares only the sizes of the channel data's action and smart-reply lists, not their
     * contents.
     */
    fun hasSameActionCounts(y: NotificationItem): Boolean {
        return channelData.actions.size ==
                y.channelData.actions.size &&
                channelData.smartReplies.size ==
                y.channelData.smartReplies.size
    }

    /**
     * A getter, so ensureContrast runs again on every read. resolveColor reads it up to twice per
     * call.
     */
    val accentColor: Int
        get() = notification.let {
            ContrastHelper.ensureContrast(
                it.color,
                Color.WHITE,
                true,
                3.0
            )
        }

    fun markDismissed(reason: Int) {
        // The first dismissal wins. Later calls keep the original reason and time.
        if (dismissReason != null) return
        dismissReason = reason
        dismissTime = System.currentTimeMillis()
    }

    fun cancelWithListener(host: ActivityHost, reason: Int): Boolean {
        // Marks the item dismissed before anything else, so the reason is recorded even when the
        // listener is missing and false is returned.
        markDismissed(reason)
        // Throws NullPointerException when the host has no notificationState, before the listener
        // is looked up.
        host.notificationState!!
        val listener = NotificationListener.getInstance()
        if (listener == null) {
            CrashReporter.report(IllegalStateException("Listener is null"), null)
            return false
        }
        // Secondary-list items are only removed from the listener's secondary store, when one
        // exists. No system cancel is issued for them.
        if (isSecondaryList) {
            listener.secondaryStore?.remove(this, false)
        } else {
            try {
                // For a child in a group, the sibling that findSiblingToCollapse returns is
                // cancelled first, then this key.
                if (!isGroupSummary && getGroupKey() != null) {
                    val summary = listener.findSiblingToCollapse(this)
                    if (summary != null) {
                        listener.cancelNotification(summary.key)
                    }
                }
                listener.cancelNotification(key)
            } catch (e: Exception) {
                listener.removeItem(this, null)
                CrashReporter.report(e, null)
            }
        }
        return true
    }

    fun dismissIfDismissable(host: ActivityHost) = when {
        !dismissable -> false
        else -> {
            // Reason codes differ by list, as in tryOpenContent, but use different values from the
            // auto-cancel path.
            cancelWithListener(
                host, if (isSecondaryList) {
                    -2
                } else {
                    -5
                }
            )
        }
    }

    /**
     * Returns the stored ViewState, or builds one and offers it with compareAndSet, which only
     * stores it when the slot is still empty.
     */
    fun getViewState(): ViewState {
        val existing = viewStateRef.get()
        if (existing != null) return existing
        val created = ViewState(this)
        viewStateRef.compareAndSet(null, created)
        return created
    }

    fun bindSubText(holder: NotificationViewHolder) {
        val state = contentState
        val timeLabel = state.timeLabel
        val timeText: String? = if (timeLabel == null) {
            null
        } else {
            // The formatted time is compared with the last one stored in contentState. If it
            // matches, the earlier " • time" string is reused. Otherwise the new string is built
            // and stored. Example: "5m" becomes " • 5m".
            val time = timeLabel.format()
            if (time == state.lastTime) {
                state.lastTimeText
            } else {
                state.lastTime = time
                " \u2022 $time".also { state.lastTimeText = it }
            }
        }
        holder.timeView.apply {
            if (!timeText.isNullOrEmpty()) {
                isVisible = true
                text = timeText
            } else {
                isGone = true
            }
        }
    }

    /** The card's content, under its app [app] (the list card's key). */
    fun bindContent(app: LauncherItem, holder: NotificationViewHolder) = bindCollapsed(app, holder)

    /** A card in [list] can be dismissed when the notification is dismissable. */
    fun canDismiss(@Suppress("UNUSED_PARAMETER") list: ViewItemBase.Dispatcher?): Boolean = dismissable

    fun bindCollapsed(app: LauncherItem, holder: NotificationViewHolder) {
        val state = contentState
        val titleText = state.title
        val contentText = state.text
        bindSubText(holder)
        holder.headerView.text = app.label
        holder.titleView.apply {
            if (!titleText.isNullOrEmpty()) {
                isVisible = true
                text = titleText
            } else {
                isGone = true
            }
        }
        holder.textView.apply {
            if (contentText.length > 0) {
                isVisible = true
                // Messaging items show up to three lines of text, others one. maxLines is only
                // written when it changes.
                val lines = if (isMessagingStyle) 3 else 1
                if (maxLines != lines) {
                    maxLines = lines
                }
                text = contentText
            } else {
                isGone = true
            }
        }
    }

    fun bindViews(
        host: LauncherHost,
        binding: ViewState,
        holder: ExpandedNotificationViewHolder,
        expanded: Boolean,
        showSubText: Boolean,
        showContent: Boolean,
        showActions: Boolean
    ) {
        val context = holder.context
        // Theme-dependent colours are recomputed only when the system dark setting differs from
        // the one recorded in the ViewState at the last bind.
        val isNight = WallpaperThemeManager.Companion.isSystemDark(context)
        if (binding.isNight != isNight) {
            val backgroundColor = if (isNight) {
                ColorStateList.valueOf(this.context.resolveColor(R.color.background_secondary_dark))
            } else {
                // In light mode the ViewState's default chip background is kept. In dark mode the
                // secondary dark background resource is used instead.
                binding.defaultChipBackground
            }

            binding.apply {
                this.isNight = isNight
                textColor = resolveColor(isNight)
                chipBackground = backgroundColor
            }
        }

        // With showSubText and a channel subtext, the result is "channel • content". When the content
        // part is empty, the channel subtext alone is used, and null is returned if both are empty.
        fun getSubText(): CharSequence? {
            // With showContent the ViewState's title is used; otherwise the title from
            // contentState is used. Example: channel "Work", content "Alice" and showSubText give
            // "Work • Alice". An empty content part falls back to "Work", and if both are empty
            // the header is hidden.
            val contentSubText: CharSequence? = when {
                showContent -> binding.title
                else -> contentState.title
            }
            val channelSubText = contentState.subText
            if (contentSubText.isNullOrEmpty()) {
                if (channelSubText.isNullOrEmpty()) return null
                return channelSubText
            }
            if (showSubText && !channelSubText.isNullOrEmpty()) {
                return "$channelSubText \u2022 $contentSubText"
            }
            return contentSubText
        }

        when (val subText = getSubText()) {
            null -> holder.headerView.isGone = true
            else -> holder.headerView.apply {
                isVisible = true
                text = subText
            }
        }
        bindSubText(holder)
        // The icon always comes from the ViewState. The big picture and the ViewState text are
        // used only when showContent is set.
        fun getIcon() = binding.largeIcon
        fun getLargeIcon() = when (showContent) {
            true -> binding.bigPicture
            else -> null
        }

        fun getTitle() = if (showContent) {
            binding.text
        } else {
            contentState.text
        }

        val icon = getIcon()
        val largeIcon = getLargeIcon()
        val title = getTitle()
        val hasLargeIcon = largeIcon != null
        holder.iconView.apply {
            isVisible = true
            setImageDrawable(icon)
        }
        // In content mode the title view is hidden and the text goes into textView through a
        // precomputed-text future. Otherwise contentState's text is shown in titleView and
        // textView is hidden.
        if (showContent) {
            holder.titleView.isGone = true
            holder.textView.apply {
                if (title.isNotEmpty()) {
                    isVisible = true
                    val textFuture =
                        PrecomputedTextCompat.getTextFuture(
                            title,
                            textMetricsParamsCompat,
                            null
                        )
                    setTextFuture(textFuture)
                } else {
                    isGone = true
                }
            }
        } else {
            holder.titleView.apply {
                when {
                    title.isNullOrEmpty() -> isGone = true
                    else -> {
                        isVisible = true
                        text = title
                    }
                }
            }
            holder.textView.isGone = true
        }
        holder.largeIconView.apply {
            if (hasLargeIcon) {
                isVisible = true
                setImageDrawable(largeIcon)
            } else {
                isGone = true
            }
        }

        fun getMessages() = if (showContent) {
            binding.messages
        } else {
            emptyList()
        }

        // Reuses existing rows, inflating only the missing ones and removing extra rows from the
        // end. Example: with 2 rows and 5 messages, 3 are inflated; with 5 rows and 2 messages,
        // removeViews(2, 3) runs. Each row is tagged with a ConversationViewHolder when inflated,
        // and the cast below depends on that.
        fun bindMessages(messages: List<ViewState.MessageLine>) {
            val desiredCount = messages.size
            holder.messagesContainer.apply {
                if (desiredCount > 0) {
                    when (desiredCount - childCount) {
                        0 -> {}
                        in 0..Int.MAX_VALUE -> repeat(desiredCount - childCount) {
                            addView(
                                inflate(
                                    R.layout.actions_tile_notification_conversation_item
                                ).apply {
                                    tag = ConversationViewHolder(
                                        host, this
                                    )
                                })
                        }

                        else -> removeViews(desiredCount, -(desiredCount - childCount))
                    }
                    messages.forEachIndexed { index, message ->
                        val tag = this[index].tag as ConversationViewHolder
                        tag.iconView.setImageDrawable(message.drawable)
                        tag.headerView.apply {
                            if (!message.sender.isNullOrEmpty()) {
                                isVisible = true
                                text = message.sender
                            } else {
                                isGone = true
                            }
                        }
                        tag.contentView.apply {
                            if (!message.text.isNullOrEmpty()) {
                                isVisible = true
                                text = message.text
                            } else {
                                isGone = true
                            }
                        }
                    }
                } else if (childCount > 0) {
                    holder.messagesContainer.removeAllViews()
                }
            }
        }

        getMessages().let(::bindMessages)

        fun bindReplies() {
            val replyActions = binding.actions
            val remoteInput = binding.replyAction
            // When the ViewState has a reply action and the card is expanded, the first action is
            // skipped by offset. Example: with 3 actions, 2 choices and expanded set, actionCount
            // is 2 and there are 4 chips. Chips 0 and 1 show actions 1 and 2, and chips 2 and 3
            // show choices 0 and 1.
            val offset = if (remoteInput != null && expanded) 1 else 0
            val rootContext = holder.itemView.context
            val chipGroup = holder.actionsContainer
            val chipContext = chipGroup.context
            val actionCount = replyActions.size - offset
            val choices = remoteInput?.choices
            val optionsCount = (choices?.size ?: 0) + actionCount
            chipGroup.apply {
                when (optionsCount - childCount) {
                    0 -> {}
                    in 0..Int.MAX_VALUE ->
                        repeat(optionsCount - childCount) {
                            // The typeface is set only on chips created here. Reused chips keep
                            // the typeface they were given when created.
                            addView(Chip(rootContext, null).apply {
                                typeface = host.fontManager
                                    .fontSet
                                    .getTypeface(
                                        true,
                                        true
                                    )
                            })
                        }

                    else -> removeViews(
                        optionsCount,
                        -(optionsCount - childCount)
                    )
                }
                // Every chip is rebound, including its click listener, so a reused chip never
                // keeps an earlier action or choice.
                repeat(childCount) {
                    when {
                        it < actionCount -> {
                            val action = replyActions[it + offset]
                            (this[it] as Chip).apply {
                                text = action.title
                                tag = action
                                chipIcon = action.icon
                                chipStrokeWidth = 0f
                                setTextColor(binding.textColor)
                                chipBackgroundColor = binding.chipBackground
                                setOnClickListener(
                                    ActionChipClickListener(this@NotificationItem, host, binding, action)
                                )
                            }
                        }

                        else -> {
                            val background = ColorStateList.valueOf(
                                chipContext.getColorFromAttrBlocking(R.attr.backgroundColor)
                            )
                            val strokeWidth = rootContext.getDimensionFloat(
                                R.dimen.notification_reply_chip_stroke_width
                            )
                            // The !! holds here because without a reply action there are no
                            // choices. optionsCount then equals actionCount, and this branch is
                            // never reached.
                            val choice = choices!![it - actionCount]
                            (this[it] as Chip).apply {
                                text = choice
                                tag = choice
                                chipIcon = null
                                chipStrokeWidth = strokeWidth
                                setTextColor(
                                    chipContext.getColorFromAttrBlocking(R.attr.onBackgroundSecondaryColor)
                                )
                                chipBackgroundColor = background
                                setOnClickListener(ReplyChipClickListener(host, remoteInput, this))
                            }
                        }
                    }
                }
            }
        }
        // Reply and action chips appear only when both showContent and showActions are set.
        // Otherwise any chips from an earlier bind are removed.
        if (showContent && showActions) {
            bindReplies()
        } else {
            holder.actionsContainer.apply {
                if (childCount > 0) removeAllViews()
            }
        }
    }

    /**
     * Holds the views of one inflated message row. It is stored as the row's tag so bindMessages
     * can rebind the row without looking the views up again.
     */
    class ConversationViewHolder(
        host: LauncherHost,
        view: View
    ) {
        val iconView: ImageView = view.findViewById(R.id.icon_image_view)
        val headerView: TextView = view.findViewById(R.id.header_text_view)
        val contentView: TextView = view.findViewById(R.id.content_text_view)

        init {
            // The icon view is decorated once, when the row is created, not on each bind.
            host.iconDecorator.decorate(iconView, 3)
        }
    }
}

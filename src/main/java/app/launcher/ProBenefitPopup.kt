/*
 * Builds the pro-benefit sheet and shows or hides it through the services reached via host.
 * addBenefitItems fills a dialog builder with a message, two gradient-tinted benefit rows and,
 * only while the content source is not enabled, a positive button; showDiscoveryPrompt wraps it in
 * a generic dialog. showFeatureHint works out an anchor point, then in a coroutine loads
 * shortcuts, notifications, rows and thumbnails, builds a BenefitSheet and hands its display to a
 * callback on the calendar listener registry channel. The other sheet methods act only when the
 * dialog manager's current dialog is a BenefitSheet, and refreshBenefits reloads an item and sends
 * the result on the update channel.
 */
package app.launcher

import android.graphics.Point
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import dralalio.launcher.R
import dralalio.launcher.ui.HomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.Unit

/**
 * Pro benefit sheet. Owns showing, dismissing, and building the sheet's rows.
 * Reads services via [host].
 */
class ProBenefitPopup(
    val host: AppComponent,
) {

    var pendingEntry: PendingEntry? = null

    class PendingEntry(
        val icon: AppInfo,
        val delay: Long,
        val text: CharSequence,
    )

    fun addBenefitItems(builder: DialogSheet<Unit>.Builder) {
        builder.addMessage(R.string.pop_up_pro_benefit_message)

        // Icon tints: three steps along a blue gradient, split at 40% of the range
        val context = host.context
        val startColor = ContextCompat.getColor(context, R.color.niagara_mid_blue)
        val midColor = ContextCompat.getColor(context, R.color.niagara_mid_blue_variant)
        val endColor = ContextCompat.getColor(context, R.color.niagara_dark_blue_variant)
        val steps = 2f
        val split = 0.4f * steps
        /**
         * With steps 2 and split 0.8: i=0 is startColor, i=1 blends mid toward end by (1-0.8)/1.2
         * ≈ 0.17, and i=2 gives (2-0.8)/1.2 = 1, which is endColor. Only the first two entries are
         * used below.
         */
        val blendRatio = (0..2).map { i ->
            val position = i.toFloat()
            if (position <= split) ColorUtils.blendARGB(startColor, midColor, position / split)
            else ColorUtils.blendARGB(midColor, endColor, (position - split) / (steps - split))
        }

        builder.addItem(
            benefits = Unit,
            titleRes = R.string.pop_up_pro_benefit_widgets_title,
            messageRes = R.string.pop_up_pro_benefit_widgets_message,
            clickListener = BenefitIconListener(this, R.drawable.ic_widget_24dp, blendRatio[0], null),
        )
        builder.addItem(
            benefits = Unit,
            titleRes = R.string.pop_up_pro_benefit_universal_title,
            messageRes = R.string.pop_up_pro_benefit_universal_message,
            clickListener = BenefitIconListener(this, R.drawable.ic_360_24, blendRatio[1], null),
        )
        // Positive button only while the content source's state isn't enabled
        val provider = host.contentSource
        if (!provider.state.enabled) {
            val prompt = provider.getParts(false, 4)
            builder.addPositiveButton(
                textRes = prompt.title,
                textAppend = prompt.text,
                action = { v -> prompt.onClick.invoke(v); Unit },
            )
        }
    }

    // ── Sheet visibility ──────────────────────────────────────

    fun findBenefitSheet() : BenefitSheet? {
        // The safe cast yields null when no dialog is current or the current one is another type,
        // so callers treat that as "no sheet".
        return host.dialogs.getCurrentDialog() as? BenefitSheet
    }

    suspend fun refreshBenefits(item: LauncherItem) {
        val hub = host.listenerHub
        // Throws before any IO work when the hub resolves no source for the item.
        val itemSource = requireNotNull(hub.resolveSource(item))

        // The item is reloaded on the IO dispatcher, and a null result throws instead of sending a
        // partial update.
        val newItem = requireNotNull(withContext(Dispatchers.IO) {
            hub.loadItem(item)
        })

        // Only AppShortcutItem gets shortcuts; every other item sends an empty action list.
        val newActions = if (item !is AppShortcutItem) emptyList() else {
            withContext(Dispatchers.IO) {
                host.notificationStore.loadShortcuts(host, item)
            }
        }

        // trySend does not suspend, and its result is not checked here.
        host.updateChannel.trySend(
            PendingBenefitUpdate(host, item, itemSource, newItem, newActions),
        )
    }

    /** The shortcuts of the item's app, as the sheet lists them. */
    fun loadBenefits(item: LauncherItem, locked: Boolean): List<LauncherItem> =
        host.notificationStore.loadShortcuts(host, item)

    fun showDiscoveryPrompt() {
        host.dialogs.showGeneric(true) {
            setCancelable()
            setTitle(R.string.pro_feature_discovered)
            addBenefitItems(this)
            addNegativeButton(R.string.button_cancel, null)
        }
    }

    /**
     * Opens the benefit sheet for [item], anchored at the center of [view].
     * Returns false when the item isn't visible.
     */
    fun showFeatureHint(item: LauncherItem, listItem: ListItem, view: View): Boolean {
        if (!item.isVisible) return false

        val provider = host.contentSource
        val proEnabled = provider.state.enabled
        // The delete-action case needs all four conditions, including a badge value of exactly 10.
        val deleteActionHint = item is ShortcutAction && item.isDeleteAction() && listItem is BadgeListItem && listItem.badge == 10
        // Example: with pro disabled and no delete-action hint, showLocked is true, so buildItems
        // gets showAppNames false and BenefitSheet gets false in the same slot.
        val showLocked = !(proEnabled || deleteActionHint)
        // Center of the view in window coordinates
        val location = IntArray(2)
        // getLocationInWindow gives the top-left corner; adding half the size truncated gives the
        // center, so a 51x40 view at (100, 200) maps to (125, 220).
        view.getLocationInWindow(location)
        val highlight = Point(
            location[0] + (view.width / 2.0f).toInt(),
            location[1] + (view.height / 2.0f).toInt(),
        )
        require(item.isVisible)
        
        // launch returns at once, so the method returns true before the sheet is built or shown.
        this.host.launch {
            val actions = withContext(Dispatchers.IO) {
                this@ProBenefitPopup.loadBenefits(item, !proEnabled)
            }
            val notifications = this@ProBenefitPopup.host.notificationStore.loadFor(this@ProBenefitPopup.host, item, true)
            val items = this@ProBenefitPopup.buildItems(item, notifications, !showLocked)
            val thumbnails = this@ProBenefitPopup.host.resolver.fetch(
                this@ProBenefitPopup.host,
                item,
                ThumbnailOptions(2),
            )
            val sheet = BenefitSheet(
                this@ProBenefitPopup.host,
                item, notifications, highlight, proEnabled,
                !showLocked, actions, thumbnails, items,
            )
            // The pending flag is set before the callback is registered.
            this@ProBenefitPopup.host.calendarListenerRegistry.channel.pending.set(true)
            this@ProBenefitPopup.host.calendarListenerRegistry.channel.set { ref ->
                val activity = ref.get()
                // The sheet is shown only if the referenced activity still exists, is a
                // HomeActivity and is not finishing; otherwise the callback does nothing.
                if (activity != null && activity is HomeActivity && !activity.isFinishing) {
                    this@ProBenefitPopup.host.dialogs.show(sheet)
                    val logger = this@ProBenefitPopup.host.analyticsLogger
                    val currentTime = System.currentTimeMillis()
                    // lastLogged holds the next time logging is allowed: after a log at t=0 it is
                    // 180000, so an open at 100000 is not logged and one at 180001 is.
                    if (currentTime > logger.lastLogged) {
                        logger.lastLogged = currentTime + 180000L
                        logger.logEvent("open_action")
                    }
                }
                Unit
            }
        }
        return true
    }

    /**
     * Returns false when no benefit sheet is current or its content state already holds a value;
     * otherwise marks it shown once and shows it for the trigger.
     */
    fun tryShowSheet(trigger: SheetTrigger): Boolean {
        val sheet = findBenefitSheet() ?: return false
        if (sheet.contentState.current() != null) return false
        sheet.shownOnce = true
        sheet.show(trigger, true)
        return true
    }

    // ── Benefit sheet ──────────────────────────────────────

    fun buildItems(
        item: LauncherItem,
        containerNotifications: List<LauncherItem>,
        showAppNames: Boolean,
    ): List<ListItem> {
        // Rows keep each child's index; containers never get an app label, and children the
        // resolver can look up get ResolvedItemRow while the rest get ItemBinder.
        return containerNotifications.mapIndexed { index, child ->
            val isContainer = child is ContainerItem
            val doAppLabel = showAppNames && !isContainer
            val info = host.resolver.lookup(child)
            if (info != null) {
                ResolvedItemRow(host, item, child, info, index, doAppLabel)
            } else {
                ItemBinder(host, item, child, index, doAppLabel)
            }
        }
    }

    companion object {}
    /**
     * Dismisses only when the current dialog is a benefit sheet, and reports whether it did.
     */
    fun hideSheet() : Boolean {
        if (findBenefitSheet() == null) return false
        host.dialogs.dismissCurrent(false)
        return true
    }
}

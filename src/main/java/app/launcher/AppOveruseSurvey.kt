/*
 * Builds a seven-day ranking of the most used apps and shows it in a dialog where the user picks
 * among them. run sets the window, loads the ranking off the main thread through usageEntries,
 * then adds one dialog row per app. usageEntries merges calendar usages and notification events
 * into one time-sorted list and walks it against screen sessions to estimate how long each usage
 * lasted. It returns at most five apps. One SelectionHolder is handed to both the selection
 * listener and the confirm button.
 */
package app.launcher

import android.app.AlarmManager
import android.text.format.DateUtils
import dralalio.launcher.R
import java.util.ArrayList
import java.util.Calendar
import java.util.LinkedHashMap
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows a weekly overview of app usages and durations.
 */
class AppOveruseSurvey internal constructor(
    private val owner: SurveyHost
) {
    /** Queries app usage and shows a dialog with stats. */
    suspend fun run() {
        val c = Calendar.getInstance()
        val end = c.timeInMillis
        // Calendar.add rolls over month and year boundaries, so the window is seven calendar days
        // back from now in local time.
        c.add(Calendar.DAY_OF_YEAR, -7)
        val start = c.timeInMillis

        // The calendar and database reads run on the IO dispatcher; the dialog is built after
        // resuming in the caller's context.
        val entries = withContext(Dispatchers.IO) { usageEntries(start, end) }

        val context = owner.context
        owner.dialogManager.show {
            dismissOnClick = false
            setTitle(R.string.survey_app_overuse_title)
            addMessage(R.string.survey_app_overuse_message)

            for ((item, openCount, duration) in entries) {
                addItem(
                    item = item,
                    title = item.label,
                    detail = context.getString(
                        R.string.survey_app_overuse_app_info_text,
                        context.getString(
                            R.string.dialog_top_apps_open_count,
                            openCount
                        ),
                        context.getString(
                            R.string.approximated_number,
                            context.run {
                                // Rounded to the nearest whole hour: 90 minutes gives 1.5 and
                                // shows as 2, and 20 minutes gives 0.33 and shows as 0.
                                val hours = (duration.toFloat() / DateUtils.HOUR_IN_MILLIS).roundToInt()
                                resources.getQuantityString(
                                    R.plurals.duration_hours_shortest,
                                    hours,
                                    hours
                                )
                            }
                        )
                    ),
                    loader = DialogItemLoader(item, null)
                )
            }

            // Sharing this holder between the selection listener and the confirm listener is how
            // the picked entries reach the confirm button.
            val selection = SelectionHolder()
            selectionListener = AppOveruseSurveyAnswerDialogSelectionListener(
                selection,
                entries,
                owner
            )
            dismissOnClick = false
            cancelable = false
            addPositiveButton(R.string.button_confirm_selection, listener = SelectionConfirmListener(selection))
            addNegativeButton(
                R.string.survey_answer_decline,
                SurveyDeclineListener(owner)
            )
            addText(dialogSheet.context.getText(R.string.survey_part_of_wellbeing_initiative), true)
        }
    }

    private suspend fun usageEntries(
        windowStart: Long,
        windowEnd: Long
    ): List<SurveyHost.AppUsage> {
        val calendarDailyUsages = owner.usageCalendar
            .getUsages(windowStart, windowEnd)
        val notifications = owner.database.notificationDao()
            .getInRange(windowStart, windowEnd)
        val screenSessions = owner.database
            .screenSessionDao()
            .getInRange(windowStart, windowEnd)

        // If two items share a component key, associate keeps the id of the last one.
        val itemIdsByComponent = owner.appModel.items
            .getAll()
            .associate { item -> item.componentKey to item.id }
        val userId = owner.appModel.user
        // Notifications whose component matches no item are dropped.
        val notificationUsages = notifications.mapNotNull { notification ->
            itemIdsByComponent[notification.componentKey(userId)]?.run {
                AppUsageEvent(
                    notification.time,
                    notification.type,
                    0,
                    this,
                    0
                )
            }
        }

        // merge calendar and notification usages into a timeline
        val usages = ArrayList<AppUsageEvent>(calendarDailyUsages.size + notificationUsages.size)
        usages.addAll(calendarDailyUsages)
        usages.addAll(notificationUsages)
        // Sorting by time lets each usage be ended by the one after it, and lets the session
        // iterator move only forward.
        usages.sortBy { it.time }

        val usageStats = LinkedHashMap<ItemId, SurveyHost.UsageStats>()
        val sessionIterator = screenSessions.iterator()
        // With no usages or no sessions, the map stays empty and an empty list is returned.
        if (usages.isNotEmpty() && screenSessions.isNotEmpty()) {
            var usage = usages.first()
            var session = sessionIterator.next()
            // Each pass measures `usage` against its successor `nextUsage`.
            for (index in 1 until usages.size) {
                val nextUsage = usages[index]
                val usageStart = usage.time

                // find the screen session around this usage; a usage ends with the next usage
                // or with the end of its screen session
                while (sessionIterator.hasNext() && session.start + session.duration <= usageStart) {
                    // The iterator never goes back, so this relies on screenSessions being in time
                    // order.
                    session = sessionIterator.next()
                }
                val nextUsageStart = nextUsage.time
                val sessionStart = session.start
                val sessionEnd = session.duration + sessionStart
                // Example: with a session from 10:00 to 10:30 and a usage at 10:05, a next usage
                // at 10:12 ends it at 10:12 (7 minutes). A next usage at 10:40 ends it at the
                // session end (25 minutes). A usage at 9:50, before the session starts, gets null.
                val usageEnd = when {
                    // The next usage cuts this one short when it begins before the current session
                    // ends, and this one began inside it.
                    nextUsageStart < sessionEnd && sessionStart <= usageStart -> nextUsageStart
                    sessionStart < usageStart && sessionEnd > usageStart -> sessionEnd
                    else -> null
                }

                usageStats.getOrPut(usage.itemId) {
                    SurveyHost.UsageStats(0L, 0)
                }.apply {
                    // Every measured usage counts as an open, even when no end was found or its
                    // length is left out.
                    openCount++
                    // Ignore usages of 2 hours or more
                    if (usageEnd != null) {
                        val matchLength = usageEnd - usageStart
                        // Both branches give an end no earlier than usageStart because the list is
                        // sorted, so this throws IllegalArgumentException only if that order is
                        // broken.
                        require(matchLength >= 0)
                        // INTERVAL_HOUR is one hour in milliseconds, so the cut-off is 7,200,000
                        // ms.
                        if (matchLength < AlarmManager.INTERVAL_HOUR * 2) {
                            duration += matchLength
                        }
                    }
                }

                usage = nextUsage
            }
        }

        // The order comes from UsageStats' own comparison. The sort is stable, so equal stats keep
        // the first-use order that LinkedHashMap preserved.
        val summary = usageStats.entries
            .sortedByDescending { it.value }

        // Ids that find no longer resolves are dropped before take, so up to five known apps are
        // returned.
        return summary.mapNotNull { (groupId, usage) ->
            owner.appModel.items
                .find(groupId, true)
                ?.let { SurveyHost.AppUsage(
                    item = it,
                    openCount = usage.openCount,
                    duration = usage.duration
                ) }
        }.take(5)
    }
}

package app.launcher

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import dralalio.launcher.R
import dralalio.launcher.dialog.DialogManager

/**
 * What the usage review (showUsageDialog, the /2020 command) reads: the app opens that the
 * platform records, the app model's items and the dialogs.
 */
class UsageHost(app: AppComponent) {
    /**
     * Every count below queries the platform again; nothing is cached.
     */
    val usageStore = UsageStore(app.context)
    val launcher: LauncherModel = app.model
    val dialogManager: DialogManager = app.dialogManager

    /** An app and how often it was opened. */
    class LoadAppUsage(val item: LauncherItem, val usageCount: Int) : Comparable<LoadAppUsage> {
        /**
         * Ordered by open count alone, ascending. Ties compare equal, so a stable sort keeps their
         * order.
         */
        override fun compareTo(other: LoadAppUsage): Int = usageCount.compareTo(other.usageCount)
    }
}

/** The app opens (activity resumes) that the platform's usage stats hold for a time window. */
class UsageStore(private val context: Context) {
    class Time(val millis: Long)
    class Record(val app: AppInfo, val count: Int)

    private fun opens(start: Long, end: Long): List<UsageEvents.Event> {
        /**
         * Without the usage stats service, the window reads as having no opens.
         */
        val events = context.getSystemService(UsageStatsManager::class.java)?.queryEvents(start, end) ?: return emptyList()
        val opens = ArrayList<UsageEvents.Event>()
        while (events.hasNextEvent()) {
            // A new Event for each entry, because getNextEvent fills the object it is given;
            // reusing one would make every list entry the same.
            val event = UsageEvents.Event()
            events.getNextEvent(event)
            // Only activity resumes count as opens.
            if (event.eventType == UsageEvents.Event.ACTIVITY_RESUMED) opens += event
        }
        return opens
    }

    /**
     * The number of distinct packages opened at least once in the window.
     */
    fun countApps(start: Long, end: Long): Int = opens(start, end).distinctBy { it.packageName }.size

    /** The first open of the window, null without one. */
    fun firstOpen(start: Long, end: Long): Time? = opens(start, end).minOfOrNull { it.timeStamp }?.let(::Time)

    /** The last open of the window, null without one. */
    fun lastOpen(start: Long, end: Long): Time? = opens(start, end).maxOfOrNull { it.timeStamp }?.let(::Time)

    /**
     * One record per package with its open count, in the order the packages first appear. The list
     * is not sorted.
     */
    fun usageRecords(start: Long, end: Long): List<Record> =
        opens(start, end).groupingBy { it.packageName }.eachCount().map { (name, count) -> Record(AppInfo(name, null), count) }
}

/** The usage review's text: how many apps were used in the year, over which of its days. */
class UsageContent(
    private val firstDate: Long,
    private val lastDate: Long,
    private val start: Long,
    private val end: Long,
    private val year: Int,
    private val allCount: Int,
) : (DialogContext, View) -> kotlin.Unit {
    override fun invoke(dialog: DialogContext, view: View) {
        val context = view.context
        // Counts whole 24-hour spans, not calendar days, with both ends included: two opens 36
        // hours apart give 2.
        val recordedDays = ((lastDate - firstDate) / DateUtils.DAY_IN_MILLIS + 1).toInt()
        // A window that ends one millisecond short of 365 days gives 365.
        val yearDays = ((end - start) / DateUtils.DAY_IN_MILLIS + 1).toInt()
        val flags = DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
        view.findViewById<TextView>(R.id.usage_text).text = context.getString(
            R.string.dialog_usage_summary, allCount, year, recordedDays, yearDays,
            DateUtils.formatDateTime(context, firstDate, flags), DateUtils.formatDateTime(context, lastDate, flags)
        )
    }
}

/** The review's button: the most opened apps of the year, a line each. */
class UsageTopAppsCallback(private val year: Int, private val apps: List<UsageHost.LoadAppUsage>) : (DialogContext, View) -> kotlin.Unit {
    override fun invoke(dialog: DialogContext, view: View) {
        val context = view.context
        // One line per app, in the list's order. An empty list shows "-".
        val text = apps.joinToString("\n") { context.getString(R.string.dialog_usage_top_app, it.item.label, it.usageCount) }
        dialog.host.launcherApp.dialogManager.show(
            TextDialog(context.getString(R.string.dialog_usage_top_apps_title, year), text.ifEmpty { "-" }), pending = true
        )
    }
}

package app.launcher

import android.app.usage.UsageStatsManager
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The app usage that the platform records (AppComponent.usage): /dumpusage writes today's to the
 * log, /dumpusageoflastweek the last seven days'; [nextUsageReportTime] is when the weekly usage
 * report is due (UsageReportUploadWorker).
 */
class UsageReports(private val app: AppComponent) {
    /**
     * 0 while it has never been set.
     */
    var nextUsageReportTime: Long
        get() = app.prefs.getLong("dralalio.launcher.key.NEXT_USAGE_REPORT_TIME", 0L)
        set(value) = app.prefs.edit().putLong("dralalio.launcher.key.NEXT_USAGE_REPORT_TIME", value).apply()

    /**
     * Covers the last 24 hours, not the calendar day.
     */
    suspend fun dumpUsage() = AppLog.log(report(app.context, System.currentTimeMillis() - DAY))

    suspend fun dumpUsageOfLastWeek() = AppLog.log(report(app.context, System.currentTimeMillis() - 7 * DAY))

    companion object {
        // 86,400,000 ms. The L makes the last multiplication a Long.
        const val DAY = 24 * 60 * 60 * 1000L

        /** Foreground time per package since [start], longest first, a line each. */
        suspend fun report(context: Context, start: Long): String = withContext(Dispatchers.IO) {
            val manager = context.getSystemService(UsageStatsManager::class.java)
            // Without the usage service, the report is only its header line.
            val stats = manager?.queryAndAggregateUsageStats(start, System.currentTimeMillis()) ?: emptyMap()
            // Packages with no foreground time are left out. Seconds are truncated, so 1,999 ms
            // shows as 1s.
            stats.values.filter { it.totalTimeInForeground > 0 }
                .sortedByDescending { it.totalTimeInForeground }
                .joinToString("\n", "usage since $start:\n") { "${it.packageName} ${it.totalTimeInForeground / 1000}s" }
        }
    }
}

package app.launcher

import android.database.SQLException
import java.util.TimeZone
import dralalio.launcher.usage.activity.ActivityAnalyticsManager
import dralalio.launcher.usage.activity.ActivityAnalyticsManager.SleepSurveyChoice

/**
 * Records the user's answer to the sleep survey as a usage event in the database and then
 * resets the stored survey sleep time.
 */
class ResetSurveySleepTime(private val activity: ActivityAnalyticsManager, private val survey: SleepSurveyChoice) {

    suspend operator fun invoke() {
        // The reset below runs whether or not the insert succeeds, so a failed write drops this
        // answer instead of leaving the sleep time for a retry.
        try {
            val dao = activity.appComponents.database.usageEventDao()
            val event = UsageEvent(
                0,
                activity.preferences.getLong("dralalio.launcher.key.SURVEY_SLEEP_TIME", 0L).toString(),
                survey.responseType,
                System.currentTimeMillis(),
                TimeZone.getDefault().getOffset(System.currentTimeMillis())
            )
            dao.insert(event)
        } catch (e: SQLException) {
            CrashReporter.logError(e)
        }

        // Reset the saved survey sleep time.
        val editor = activity.preferences.edit()
        // Writing 0L matches the read default, so the next survey sees the same value as a
        // never-set key.
        editor.putLong("dralalio.launcher.key.SURVEY_SLEEP_TIME", 0L)
        // apply() writes asynchronously without blocking this coroutine.
        editor.apply()

    }

}

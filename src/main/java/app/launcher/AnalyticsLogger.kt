package app.launcher

import android.os.Bundle
import timber.log.Timber

/** Logs the app's analytics events; no analytics service is on this host, so they go to the log. */
class AnalyticsLogger : EventLogger {
    /** Until when the throttled events (such as opening a pop-up) are not logged again. */
    var lastLogged = 0L

    override fun logEvent(name: String, params: Bundle?) {
        // The bundle is printed as its string form; null params print as null.
        Timber.d("event %s %s", name, params)
    }

    fun logEvent(name: String) = logEvent(name, null)
}

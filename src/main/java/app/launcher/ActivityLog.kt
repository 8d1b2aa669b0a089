package app.launcher

import kotlinx.coroutines.CoroutineScope

/** The recorded activity events (AppComponent.activityLog), shown by /activity in ActivityLogDialog. */
class ActivityLog(private val app: AppComponent) {
    /**
     * The log's coroutines run in the component's scope, on the main thread.
     */
    val scope: CoroutineScope get() = app

    suspend fun showLog() = ActivityLogDialog(app.activityAnalyticsManager).show()
}

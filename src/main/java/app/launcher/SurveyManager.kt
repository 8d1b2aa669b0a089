package app.launcher

/**
 * The in-app surveys of the toolbar's commands: /survey asks which apps of the last week were
 * overused (AppOveruseSurvey); /2020 shows the year in review (showUsageDialog).
 */
class SurveyManager(private val app: AppComponent) {
    /**
     * Each survey gets a new SurveyHost, so nothing is carried over between runs.
     */
    suspend fun show() = AppOveruseSurvey(SurveyHost(app)).run()

    suspend fun showYearReview() = UsageHost(app).showUsageDialog()
}

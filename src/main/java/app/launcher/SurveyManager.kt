package app.launcher

import dralalio.launcher.R
import dralalio.launcher.dialog.DialogResult

/**
 * The in-app surveys: /survey asks whether the user is happy with the launcher and stores the
 * answer; /2020 shows the year in review, the apps used longest this year.
 */
class SurveyManager(private val app: AppComponent) {
    suspend fun show() {
        val result = app.dialogManager.awaitDialog {
            title = app.context.getText(R.string.dialog_survey_title)
            positiveText = app.context.getText(R.string.dialog_survey_yes)
            negativeText = app.context.getText(R.string.dialog_survey_no)
        }
        if (result != DialogResult.NEUTRAL) {
            app.prefs.edit().putBoolean("dralalio.launcher.key.SURVEY_HAPPY", result == DialogResult.POSITIVE).apply()
        }
    }

    suspend fun showYearReview() {
        val start = java.util.Calendar.getInstance().apply {
            set(get(java.util.Calendar.YEAR), java.util.Calendar.JANUARY, 1, 0, 0, 0)
        }.timeInMillis
        val text = UsageReports.report(app.context, start).lines().drop(1).take(5).joinToString("\n").ifEmpty { "-" }
        app.dialogManager.show(TextDialog(app.context.getText(R.string.dialog_year_review_title), text))
    }
}

package app.launcher

import android.content.res.ColorStateList
import android.widget.ImageView
import dralalio.launcher.R
import dralalio.launcher.usage.activity.ActivityAnalyticsManager
import dralalio.launcher.usage.activity.ActivityAnalyticsManager.SleepSurveyChoice
import kotlinx.coroutines.launch
import kotlin.Unit

/**
 * The sleep survey's dialog: a face for each answer, tinted with its colour; a tap closes the
 * dialog and stores that answer (ResetSurveySleepTime).
 */
class SleepSurveyCallback(
    private val choices: List<SleepSurveyChoice>,
    private val colors: List<Int>,
    private val manager: ActivityAnalyticsManager
) : (ToggleDialog.Builder) -> Unit {

    override fun invoke(builder: ToggleDialog.Builder) {
        builder.setTitleRes(R.string.survey_sleep_question)
        builder.layoutResId = R.layout.dialog_sleep_survey
        // Each choice's view is found by its idRes in the dialog layout, so every choice needs a
        // view there.
        builder.contentCallback = { _, view ->
            choices.forEachIndexed { index, choice ->
                view.findViewById<ImageView>(choice.idRes).apply {
                    setImageResource(choice.drawableRes)
                    // Colours are matched to choices by index, so colors must be at least as long
                    // as choices.
                    imageTintList = ColorStateList.valueOf(colors[index])
                    setOnClickListener {
                        // The dialog closes before the answer is stored; the store runs later as a
                        // coroutine of the app component.
                        manager.appComponents.dialogManager.dismissCurrent(false)
                        manager.appComponents.launch { ResetSurveySleepTime(manager, choice)() }
                    }
                }
            }
        }
    }
}

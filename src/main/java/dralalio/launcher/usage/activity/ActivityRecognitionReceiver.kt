/*
 * Decodes activity-transition and sleep-segment results from broadcast intents and saves them as
 * analytics events through the application's activity analytics manager. The transition extra is
 * checked first; sleep segments are read only when it is absent. Decoding and filtering run on the
 * receiving thread and return early when nothing is left. Manager updates and saving run in a
 * coroutine launched on the application component.
 */
package dralalio.launcher.usage.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.ActivityTransitionResult
import app.launcher.AnalyticsEvent
import app.launcher.AppLog
import kotlinx.coroutines.launch
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.SleepSegmentEvent
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.util.SwitchCaseException

class ActivityRecognitionReceiver : BroadcastReceiver() {

  override fun onReceive(context: Context, intent: Intent) {
    AppLog.log("onReceive(): $intent")
    if (intent.hasExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT")) {
      // Activity transition event
      val bytes = intent.getByteArrayExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT")
      // A missing extra, an undecodable-to-null result or an empty event list ends onReceive
      // before the application component is touched.
      val events = bytes?.let { SafeParcelableSerializer.deserializeFromBytes(it, ActivityTransitionResult.CREATOR) }
          ?.transitionEvents
          ?.takeIf { it.isNotEmpty() }
          ?: return
      val component = LauncherApplication.getInstance(context)
      val manager = component.activityAnalyticsManager
      component.launch {
        // Events are handled in list order, so an enter earlier in a batch updates latestActivity
        // before createEvent runs for a later exit.
        val newEvents = events.mapNotNull { event ->
          when (event.transitionType) {
            // An enter (0) records the transition and resets the last event's end time instead of
            // producing an event, so mapNotNull drops it; an exit (1) closes it. Any other
            // transition type throws inside the coroutine.
            0 -> {
              manager.latestActivity = event
              manager.lastEventEndTime = 0
              null
            }
            1 -> manager.createEvent(event)
            else -> throw SwitchCaseException(event.transitionType)
          }
        }
        // A batch made only of enters produces no events, and saveEvents is then skipped.
        if (newEvents.isNotEmpty()) {
          manager.saveEvents(newEvents)
        }
      }
    } else if (intent.hasExtra("com.google.android.location.internal.EXTRA_SLEEP_SEGMENT_RESULT")) {
      // Sleep segment event
      val list: List<SleepSegmentEvent> = intent.getSerializableExtra("com.google.android.location.internal.EXTRA_SLEEP_SEGMENT_RESULT")
          ?.let { it as ArrayList<*> }
          ?.map { SafeParcelableSerializer.deserializeFromBytes(it as ByteArray, SleepSegmentEvent.CREATOR) }
          ?: emptyList()
      // Only segments with status 0 are kept
      val events = list
          .filter { it.status == 0 }
          .takeIf { it.isNotEmpty() }
          ?: return
      val component = LauncherApplication.getInstance(context)
      val manager = component.activityAnalyticsManager
      component.launch {
        val newEvents = events.map {
          // Each kept segment becomes an AnalyticsEvent with 0 as its second argument and the
          // segment's start and end times.
          AnalyticsEvent(manager.appComponents, 0, it.startTimeMillis, it.endTimeMillis)
        }
        // A missing setting gives 0.0, and Math.random() is never below 0, so no survey time is
        // stored. With 0.25, roughly one batch in four stores it.
        val showSurveyChance = manager.appComponents.settingsStore.getDouble("show_sleep_survey_chance") ?: 0.0
        if (events.isNotEmpty() && Math.random() < showSurveyChance) {
          // Only the last kept segment's end time is written, replacing any earlier value.
          val endTime = events.last().endTimeMillis
          manager.preferences
              .edit()
              .putLong("dralalio.launcher.key.SURVEY_SLEEP_TIME", endTime)
              .apply()
        }
        manager.saveEvents(newEvents)
      }
    }
  }

  companion object
}

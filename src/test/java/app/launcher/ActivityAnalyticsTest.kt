package app.launcher

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import dralalio.launcher.savesystem.ActivityEntity
import dralalio.launcher.ui.HomeActivity
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.DetectedActivity
import com.google.android.gms.location.SleepSegmentEvent
import dralalio.launcher.R
import dralalio.launcher.usage.activity.ActivityRecognitionReceiver
import kotlin.Unit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityAnalyticsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val component = AppStarts.start()
    private val manager = component.activityAnalyticsManager.also {
        component.database.openHelper.writableDatabase // opened before, as its first opening takes long here
    }

    /** Runs the main looper until the coroutines that wait on the IO dispatcher are through. */
    private fun idle() = repeat(5) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(60) }

    /**
     * Each row reads as "type:duration" in start order, for example "3:180000".
     */
    private fun events() = component.database.openHelper.readableDatabase
        .query("SELECT type || ':' || duration FROM Activity ORDER BY start_time").use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }

    /**
     * Event times are elapsed-realtime nanoseconds, so 180_000 ms ago is 180_000_000_000 ns before
     * now.
     */
    private fun transition(type: Int, transition: Int, agoMillis: Long) =
        ActivityTransitionEvent(type, transition, SystemClock.elapsedRealtimeNanos() - agoMillis * 1_000_000)

    @Test
    fun turningAnalyticsOnRegistersTransitionsAndOffRemovesThem() {
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        manager.setAnalyticsEnabled(true)
        idle()
        // Both kinds of updates are registered under the manager's single PendingIntent.
        assertEquals(setOf(manager.activityPendingIntent), ActivityRecognitionService.transitionUpdates.keys)
        assertEquals(setOf(manager.activityPendingIntent), ActivityRecognitionService.activityUpdates.keys)
        // Turning analytics on also turns the sleep survey on.
        assertTrue(manager.preferences.getBoolean("dralalio.launcher.key.SLEEP_SURVEY_ENABLED", false))

        // an enter opens the activity, its exit makes the event; an exit of another type makes none
        ActivityRecognitionService.report(app, listOf(
            transition(DetectedActivity.WALKING, ActivityTransition.ACTIVITY_TRANSITION_ENTER, 180_000),
            transition(DetectedActivity.RUNNING, ActivityTransition.ACTIVITY_TRANSITION_EXIT, 60_000),
            transition(DetectedActivity.WALKING, ActivityTransition.ACTIVITY_TRANSITION_EXIT, 0)))
        idle()
        // The walking span from enter to exit, 180 s, is the only row; the running exit had no
        // enter.
        assertEquals(listOf("3:180000"), events())

        manager.setAnalyticsEnabled(false)
        idle()
        assertTrue(ActivityRecognitionService.transitionUpdates.isEmpty())
        assertTrue(ActivityRecognitionService.activityUpdates.isEmpty())
    }

    @Test
    fun successfulSleepSegmentsAndScreenSpansBecomeEvents() {
        // The first segment lasts 7 h, 25_200_000 ms; the missing-data one must leave no row.
        val segments = arrayListOf(
            SleepSegmentEvent(1_000_000L, 1_000_000L + 7 * 3_600_000L, SleepSegmentEvent.STATUS_SUCCESSFUL, 0, 0),
            SleepSegmentEvent(2_000_000L, 3_000_000L, SleepSegmentEvent.STATUS_MISSING_DATA, 0, 0)
        ).map { SafeParcelableSerializer.serializeToBytes(it) }
        app.sendBroadcast(Intent(app, ActivityRecognitionReceiver::class.java)
            .putExtra("com.google.android.location.internal.EXTRA_SLEEP_SEGMENT_RESULT", ArrayList(segments)))
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        idle()
        // The sleep row sorts first, since it starts near the epoch and the screen span starts
        // now.
        assertEquals(listOf("0", "1"), events().map { it.substringBefore(':') })
        assertEquals("0:25200000", events()[0])
    }

    @Test
    fun sleepSurveyIsDueForThreeHoursAndAFaceStoresTheAnswer() {
        val prefs = manager.preferences
        val shown = component.promptRouter.shown
        // A sleep time 4 h ago lies outside the three-hour window, so no survey card is shown yet.
        prefs.edit().putBoolean("dralalio.launcher.key.SLEEP_SURVEY_ENABLED", true)
            .putLong("dralalio.launcher.key.SURVEY_SLEEP_TIME", System.currentTimeMillis() - 4 * 3_600_000L).commit()
        assertNull(shown[PromptType.WELLBEING_SLEEP_SURVEY])
        val sleepTime = System.currentTimeMillis() - 2 * 3_600_000L
        // Two hours ago lies inside the window, so the card below exists; getValue would throw
        // otherwise.
        prefs.edit().putLong("dralalio.launcher.key.SURVEY_SLEEP_TIME", sleepTime).commit()

        // the card's button opens the five faces; a tap on one closes the dialog and stores the answer
        shown.getValue(PromptType.WELLBEING_SLEEP_SURVEY).onButtonClick(View(app))
        val dialog = component.dialogManager.getCurrentDialog() as ToggleDialog
        val faces = LayoutInflater.from(app).inflate(dialog.layoutResId, null)
        @Suppress("UNCHECKED_CAST")
        (dialog.contentCallback as (DialogContext?, View) -> Unit)(null, faces)
        faces.findViewById<View>(R.id.image_view_4).performClick()
        idle()
        assertNull(component.dialogManager.getCurrentDialog())
        await { shown[PromptType.WELLBEING_SLEEP_SURVEY] == null } // the answer is stored on the IO dispatcher first
        assertFalse(manager.shouldShow(PromptType.WELLBEING_SLEEP_SURVEY))
        component.database.openHelper.readableDatabase.query("SELECT key, type FROM UsageEvent").use {
            assertTrue(it.moveToFirst())
            // The answer's key is the sleep time in milliseconds and its type is the tapped face's
            // value.
            assertEquals("$sleepTime:3", it.getString(0) + ":" + it.getInt(1))
        }
    }

    /** The toolbar's /activity command shows the recorded events, each with its icon and duration. */
    @Test
    fun activityCommandShowsTheLog() {
        // 3_723_000 ms is 1 h 2 min 3 s, which the log shows as "Δ1:02:03".
        runBlocking { component.database.eventRepository().saveEvent(ActivityEntity(3, 0L, 3_723_000L, 0, 0)) }
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
        home.appSettings.navigator.openSearch()
        home.findViewById<SearchField>(R.id.toolbar_text).apply { setText("/activity") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        await { component.dialogManager.getCurrentDialog() is ToggleDialog }
        val log = component.dialogManager.getCurrentDialog() as ToggleDialog
        assertEquals("Activity log", log.title.toString())
        assertTrue(log.message.toString(), log.message.toString().trim().endsWith("Δ1:02:03"))
    }
}

package app.launcher

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import dralalio.launcher.savesystem.ActivityEntity
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsageStatsManager

/** The surveys of the toolbar's commands (SurveyManager): /survey the overuse survey, /2020 the year review. */
@RunWith(RobolectricTestRunner::class)
class UsageSurveyTest {
    private val app = RuntimeEnvironment.getApplication()
    private val component = run {
        for ((pkg, label) in listOf("com.example.mail" to "Mail", "com.example.camera" to "Camera", "com.example.calendar" to "Calendar")) {
            installLauncherActivity(pkg, label)
        }
        // The home screen starts and is then covered before the host is built, so the surveys show
        // in the host.
        AppStarts.start().also { startHomeThenLeave() }
    }
    private val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()

    private fun open(pkg: String, time: Long) = shadowOf(app.getSystemService(UsageStatsManager::class.java)).addEvent(
        ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg).setTimeStamp(time)
            .setEventType(UsageEvents.Event.ACTIVITY_RESUMED).build()
    )

    /** The texts on screen once [done] holds (the surveys read on the IO dispatcher). */
    private fun texts(done: (List<String>) -> Boolean = { true }): List<String> {
        // Up to 50 tries, 100 ms apart (about 5 s), since the surveys read on the IO dispatcher.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            val texts = views(host.window.decorView).filter { it.isShown }.mapNotNull { (it as? TextView)?.text?.toString() }
            if (done(texts)) return texts
            Thread.sleep(100)
        }
        // The failure lists every text, hidden ones too, and the model's labels.
        throw AssertionError("not shown: " + views(host.window.decorView).mapNotNull { (it as? TextView)?.text?.toString() } + component.model.items.map { it.label })
    }

    private fun click(text: String) {
        var view: View = views(host.window.decorView).first { it.isShown && (it as? TextView)?.text?.toString() == text }
        // A label's TextView may have no listener of its own, so climb to the nearest parent that
        // has one.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun answers(): Map<String, Int> {
        val answers = HashMap<String, Int>()
        runBlocking(Dispatchers.IO) {
            // `key` is quoted as an SQL keyword. The query runs on the IO dispatcher, off the main
            // thread.
            component.database.query("SELECT `key`, type FROM UsageEvent", null).use {
                while (it.moveToNext()) answers[it.getString(0)] = it.getInt(1)
            }
        }
        return answers
    }

    /**
     * A use lasts until the next one within its screen session; the last one has no end and
     * isn't counted, nor is one while the screen is off. Mail 10 + 34 min, Camera 5 min (and none for its use 50 min
     * before the session): Mail leads, Calendar (last) is left out. (Labels are package names here.)
     */
    @Test
    fun overuseSurveyRanksTheWeeksAppsAndStoresTheAnswer() {
        // Two hours back, so the 60-minute session and all the uses below lie in the past.
        val start = System.currentTimeMillis() - 2 * 60 * 60_000L
        val minute = 60_000L
        // The screen session the uses are counted in, from start for 60 minutes.
        runBlocking { component.database.eventRepository().saveEvent(ActivityEntity(1, start, 60 * minute, 0, 0)) }
        // 50 minutes before the session, so this Camera use counts for nothing.
        open("com.example.camera", start - 50 * minute)
        open("com.example.mail", start + minute)
        open("com.example.camera", start + 11 * minute)
        open("com.example.mail", start + 16 * minute)
        // Calendar's use is the last one, has no end, and is left out. Mail gets 10 + 34 = 44 min
        // and Camera 5 min.
        open("com.example.calendar", start + 50 * minute)
        MainScope().launch { SurveyManager(component).show() }

        val shown = texts { "Confirm selection" in it }
        assertEquals(shown.toString() + component.model.items.map { it.label }, listOf("com.example.mail", "com.example.camera"), shown.filter { it.startsWith("com.example.") })
        // Mail opened twice in the session.
        assertTrue(shown.any { it.startsWith("opened 2 times") })
        click("com.example.mail")
        click("Confirm selection")
        // Both answers may take up to 5 s to be stored.
        repeat(50) { if (answers().size < 2) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() } }
        // The selected app is stored as 1, the unselected one as 0.
        assertEquals(mapOf("app_overuse:com.example.mail" to 1, "app_overuse:com.example.camera" to 0), answers())
    }

    @Test
    fun yearReviewCountsThatYearsOpens() {
        // 2020 is a leap year, hence its 366 days; all four 2020 uses fall on 1 March.
        val time = Calendar.getInstance().apply { set(2020, Calendar.MARCH, 1, 12, 0) }.timeInMillis
        repeat(3) { open("com.example.mail", time + it * 60_000L) }
        open("com.example.camera", time + 3_600_000L)
        // A use in 2021 adds no app to the 2020 review, so it counts 2 apps.
        open("com.example.calendar", Calendar.getInstance().apply { set(2021, Calendar.JANUARY, 2) }.timeInMillis)
        MainScope().launch { SurveyManager(component).showYearReview() }

        val review = texts { "Top apps" in it }
        assertTrue(review.toString() + component.model.items.map { it.label }, review.any { it.startsWith("You used 2 apps in 2020, recorded on 1 of its 366 days") })
        click("Top apps")
        val top = texts { "Top apps of 2020" in it }
        assertTrue(top.toString(), "com.example.mail: opened 3 times\ncom.example.camera: opened 1 times" in top)
    }
}

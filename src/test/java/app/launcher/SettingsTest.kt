package app.launcher

import android.accessibilityservice.AccessibilityService
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.text.Spanned
import android.text.style.AlignmentSpan
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.Maxr1998.modernpreferences.preferences.TwoStatePreference
import de.Maxr1998.modernpreferences.views.ModernSeekBar
import dralalio.launcher.R
import dralalio.launcher.lock_screen.LockScreenService
import dralalio.launcher.settings.SettingsActivity
import dralalio.launcher.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The settings: the feature, look, community and licenses screens. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val component = AppStarts.start()
    private val prefs = component.prefs

    /**
     * Each call starts home and leaves it before the settings activity is built.
     */
    private fun settings(intent: Intent = Intent(app, SettingsActivity::class.java)): SettingsActivity {
        startHomeThenLeave()
        return Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
    }

    /** Taps the entry of the screen shown, as the user does. */
    private fun tap(screen: SettingsActivity, key: String) {
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        // indexOf is negative when the key is not on the current screen. The assert then names the
        // key, instead of failing later on a null holder.
        val position = screen.adapter.currentScreen.indexOf(key)
        assertTrue("$key on screen", position >= 0)
        // findViewHolderForAdapterPosition only returns holders of laid-out children. The list is
        // scrolled and the layout is run first, so an entry below the fold still gets one.
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Runs the work the click posts, such as a screen change or a sheet, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun ctrlSOpensTheSettingsAndTheFeatureSwitchesReadAndWriteTheirPreferences() {
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
        // META_CTRL_ON makes this Ctrl+S. The started intent is read back from the shadow
        // application.
        home.onKeyDown(KeyEvent.KEYCODE_S, KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_S, 0, KeyEvent.META_CTRL_ON))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, intent.component!!.className)
        val screen = settings(intent)

        tap(screen, "KEY_SCREEN_FEATURE")
        assertEquals("KEY_SCREEN_FEATURE", screen.adapter.currentScreen.key)
        tap(screen, "dralalio.launcher.key.SMART_SORT")
        // The read defaults to true, so this passes only if the tap wrote false.
        assertFalse(prefs.getBoolean("dralalio.launcher.key.SMART_SORT", true))

        // A change made elsewhere (the toolbar's search gesture command) shows in the switch.
        prefs.edit().putBoolean("dralalio.launcher.key.HOME_SEARCH", true).commit()
        assertTrue((screen.adapter.currentScreen["dralalio.launcher.key.HOME_SEARCH"] as TwoStatePreference).checked)

        // The integrations entry opens the consent sheet; back returns to the list.
        tap(screen, "KEY_SCREEN_APP_INTEGRATIONS")
        assertTrue(component.dialogManager.getCurrentDialog() is DialogSheet<*>)
        // The sheet is closed before back is pressed, so the back press is handled by the settings
        // screen.
        component.dialogManager.dismissAll(false)
        screen.onBackPressed()
        assertFalse(screen.adapter.isInSubScreen())
    }

    @Test
    fun theCommunityScreenOpensItsLinksTheShareSheetTheMailAndTheCredits() {
        val screen = settings()
        tap(screen, "KEY_SCREEN_COMMUNITY")
        tap(screen, "KEY_DISCORD")
        // nextStartedActivity takes each started intent off the queue in order, so each one is
        // read right after its tap.
        assertEquals(app.getString(R.string.discord_link), shadowOf(app).nextStartedActivity.dataString)
        tap(screen, "KEY_SHARE_APP")
        // The share entry starts a chooser. The intent that carries the text is the one wrapped in
        // its EXTRA_INTENT.
        val share = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(app.getString(R.string.play_store_link)))
        tap(screen, "KEY_CONTACT_VIA_MAIL")
        val mail = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("Launcher 1.4.2 feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT))

        // The credits open in a settings of their own, and this one goes back to its list.
        tap(screen, "KEY_CREDITS")
        val credits = shadowOf(app).nextStartedActivity
        assertEquals("KEY_SCREEN_CREDITS", credits.getStringExtra(SettingsActivity.EXTRA_SCREEN))
        // The credits start another SettingsActivity, which EXTRA_SCREEN points at that screen.
        // This one stays on its root list.
        assertFalse(screen.adapter.isInSubScreen())
        assertTrue(settings(credits).adapter.currentScreen.contains("KEY_SCREEN_CREDITS"))
    }

    @Test
    fun theLicensesScreenListsEachLibraryUnderItsOwnKey() {
        val screen = settings()
        tap(screen, "KEY_LICENSES")
        val licenses = screen.adapter.currentScreen
        // One entry per library. Adding or removing a library changes this count.
        assertEquals(13, licenses.size())
        assertEquals(R.string.license_rounded_plaid, licenses["license_rounded_plaid"]!!.titleRes)
        assertEquals(R.string.license_rounded_image_view, licenses["license_rounded_image_view"]!!.titleRes)
        // The centred head of the licence text ends within the text.
        val text = licenses["license_aosp"]!!.summary as Spanned
        val span = text.getSpans(0, text.length, AlignmentSpan::class.java).single()
        // The span ends at 70 characters, or at the end of a shorter text. A 50-character text
        // ends it at 50.
        assertEquals(minOf(70, text.length), text.getSpanEnd(span))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the labels, as LauncherActivityInfo reads them
    fun theIconSizeSliderStoresItsValueWhenReleasedAndTheHomeRowsTakeTheSize() {
        installApp("com.example.mail", "Mail")
        val component = AppStarts.start()
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
        val screen = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).setup().get()
        tap(screen, "KEY_SCREEN_LOOK")
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        val slider = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ModernSeekBar>(android.R.id.progress)
        // Progress 10 is the stored 100 % and progress 4 is 70 %, so each step is 5 %. The range
        // 0..20 then covers 50 % to 150 %.
        assertEquals(20, slider.max)
        assertEquals(10, slider.progress)
        val listener = shadowOf(slider).onSeekBarChangeListener
        val rows = home.findViewById<RecyclerView>(R.id.recycler_view)
        // Idles and lays the rows out on every read, so the width comes from the latest bind.
        fun iconWidth(): Int {
            shadowOf(Looper.getMainLooper()).idle()
            layOut(rows)
            return (views(rows).first { (it as? TextView)?.text == "Mail" } as TextView).compoundDrawablesRelative[0].bounds.width()
        }
        val before = iconWidth()
        // While the user drags (fromUser = true), home already shows the new size. The preference
        // stays at 100 until release.
        listener.onProgressChanged(slider, 4, true)
        assertEquals(100, prefs.getInt("dralalio.launcher.key.ICON_SIZE_PERCENTAGE", 100))
        val after = iconWidth()
        assertEquals("the rows' icons take the size at 70 %", component.get<HomeViewModel>().dpiHolder.iconSizePx, after)
        assertTrue(after < before)
        // Release stores the slider's own progress. The direct listener call above left it at 10,
        // so it is set to 4 first.
        slider.progress = 4
        listener.onStopTrackingTouch(slider)
        assertEquals(70, prefs.getInt("dralalio.launcher.key.ICON_SIZE_PERCENTAGE", 100))
    }

    /** Two taps on the home list's empty space below its rows, as a finger makes them. */
    private fun doubleTap(home: HomeActivity) {
        val list = home.findViewById<RecyclerView>(R.id.recycler_view)
        // Ten pixels under the lowest row, so both taps land on empty list space. The assert keeps
        // them inside the list.
        val y = (0 until list.childCount).maxOf { list.getChildAt(it).bottom } + 10f
        assertTrue(y < list.height)
        val start = SystemClock.uptimeMillis()
        for ((i, action) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).withIndex()) {
            // Downs at 0 and 150 ms, each up 50 ms after its down. Events go out at 0, 50, 150 and
            // 200 ms.
            val down = start + i / 2 * 150L
            home.window.decorView.dispatchTouchEvent(MotionEvent.obtain(down, down + i % 2 * 50L, action, list.width / 2f, y, 0))
        }
        // Moves the main looper clock on a second, so delayed gesture callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun twoRootToolsInstalledTurnTheLockScreensRootWorkaroundOn() {
        // Both packages are installed before the component starts. The flag is polled rather than
        // asserted once.
        listOf("com.topjohnwu.magisk", "eu.chainfire.supersu").forEach { installApp(it) }
        val started = AppStarts.start()
        await { started.get<LockScreenController>().useLockScreenWorkaround }
    }

    @Test
    fun withTheLockScreenSwitchOnADoubleTapOnTheHomePageLocksThroughTheServiceOnceTheUserEnablesIt() {
        startHomeThenLeave()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).setup()
        tap(settings.get(), "KEY_SCREEN_FEATURE")
        tap(settings.get(), "dralalio.launcher.key.LOCK_SCREEN_ACTION_ENABLED")
        // The settings are paused and stopped before home is built, as when the user leaves them.
        settings.pause().stop()
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()

        // The service is not enabled yet: the action offers the accessibility settings.
        doubleTap(home)
        val texts = views(home.window.decorView).filter { it.isShown }.mapNotNull { (it as? TextView)?.text?.toString() }
        assertTrue(app.getString(R.string.lock_screen_service_required) in texts)
        views(home.window.decorView).first { it.isShown && (it as? TextView)?.text == "Open settings" }.performClick()
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).nextStartedActivity.action)

        // The user enables the service there, and Android starts it.
        Settings.Secure.putString(app.contentResolver, "enabled_accessibility_services", ComponentName(app, LockScreenService::class.java).flattenToString())
        val service = Robolectric.setupService(LockScreenService::class.java)
        doubleTap(home)
        // Exactly one lock. The first double tap, before the service ran, performed none.
        assertEquals(listOf(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN), shadowOf(service).globalActionsPerformed)
    }
}

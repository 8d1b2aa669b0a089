package app.launcher

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import dralalio.launcher.R
import dralalio.launcher.notification.NotificationListener
import dralalio.launcher.ui.HomeActivity
import dralalio.launcher.settings.SettingsActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The onboarding cards: which ONBOARDING_FLAGS bits show which cards, and their actions. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A detached view for the button clicks, which take a View.
     */
    private val view = View(app)

    /** Starts the app with the given flags stored (null: a fresh install). */
    private fun start(flags: Long?): AppComponent {
        // Nothing is stored for null; commit writes at once, before the start reads the flags.
        PreferenceManager.getDefaultSharedPreferences(app).edit().apply { if (flags != null) putLong(KEY, flags) }.commit()
        return AppStarts.start()
    }

    private fun AppComponent.cards(): Set<PromptType> {
        val onboarding = onboardingManager.onboardingPrompts.map { it.second }
        // Only onboarding types count; other prompts the router shows are left out.
        return promptRouter.shown.keys.filter { it in onboarding }.toSet()
    }

    /**
     * getValue throws for a type not shown, so clicking a card that is not due fails the test.
     */
    private fun AppComponent.click(type: PromptType) = promptRouter.shown.getValue(type).onButtonClick(view)

    private fun AppComponent.title() = (dialogManager.getCurrentDialog() as ToggleDialog).title.toString()

    /**
     * The remote defaults are shared by all tests, so each test's values are cleared after it.
     */
    @After
    fun noRemoteDefaults() = SettingsStore.defaults.clear()

    /** Taps the home screen's card that shows the text (its row takes the tap). */
    private fun tap(home: Activity, text: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        var row = views(home.window.decorView).first { it.isShown && (it as? TextView)?.text?.toString() == app.getString(text) }
        // Climbs from the text to the first ancestor with a click listener, the row.
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * On a fresh install the bundle is due, behind the update card that this expired build shows on home (its time
     * limit stays in force); the bundle done, each next card shows on home, up to the notification-access card that
     * opens this listener's settings.
     */
    @Test
    fun aFreshInstallShowsTheBundleThenEachNextCardOnHome() {
        val component = start(null)
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(views(home.window.decorView).any { it.isShown && (it as? TextView)?.text?.toString() == app.getString(R.string.update_prompt_title) })
        component.click(PromptType.ONBOARDING_BUNDLE)
        // the bundle's bit is set, its cards' bits (8, 16, 32) cleared; familiarize (256) and settings (512) stay done
        assertEquals(3000L or 64L and (8L or 16L or 32L).inv(), component.prefs.getLong(KEY, 0))
        tap(home, R.string.left_alphabet_onboarding_message)
        component.dialogManager.dismissAll(false) // the alphabet screen
        tap(home, R.string.notification_onboarding_title)
        // The notification card starts the listener detail settings for this listener.
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_DETAIL_SETTINGS, settings.action)
        assertEquals(ComponentName(app, NotificationListener::class.java).flattenToString(),
            settings.getStringExtra(Settings.EXTRA_NOTIFICATION_LISTENER_COMPONENT_NAME))
    }

    @Test
    fun theProCardsShowOnlyOnceTheUserIsPro() {
        // Set before start, so the component reads it when it picks the cards.
        SettingsStore.defaults["disable_wellbeing_opt_in_prompt"] = true
        // 0: no card done yet, unlike the unset flags of a fresh install.
        val component = start(0L)
        val free = setOf(PromptType.HIDE_APPS_ONBOARDING, PromptType.NOTIFICATION_ONBOARDING, PromptType.LEFT_ALPHABET_ONBOARDING,
            PromptType.ONBOARDING_BUNDLE, PromptType.SEARCH_GESTURE_CHANGED, PromptType.FAMILIARIZE_ONBOARDING, PromptType.SETTINGS_ONBOARDING)
        // the remote setting leaves the wellbeing opt-in out
        assertEquals(free, component.cards())

        val billing = component.repository
        billing.connect()
        // The purchase below is approved, so it completes without an answer from the user.
        PlayBillingService.approveNextPurchase()
        val details = runBlocking { billing.querySkus(listOf("pro_yearly"), true) }.single()
        runBlocking { billing.purchase(Robolectric.buildActivity(Activity::class.java).setup().get(), details, null) }
        // isPro turns true asynchronously, so the test waits for it.
        await { billing.refresh().isPro }
        // Going Pro adds the two Pro cards and keeps the free ones.
        assertEquals(free + PromptType.PRO_ONBOARDING_CALENDAR + PromptType.PRO_ONBOARDING_WEATHER, component.cards())
    }

    @Test
    fun eachCardsActionOpensItsScreenAndMarksItDone() {
        val component = start(0L)
        component.click(PromptType.LEFT_ALPHABET_ONBOARDING)
        assertEquals(app.getString(R.string.left_alphabet_title), component.title())

        component.click(PromptType.SETTINGS_ONBOARDING)
        assertEquals(app.getString(R.string.quick_action_settings), component.title())
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        (component.dialogManager.getCurrentDialog() as ToggleDialog).positiveCallback.invoke(null, View(home))
        assertEquals(SettingsActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        component.click(PromptType.FAMILIARIZE_ONBOARDING)
        component.click(PromptType.SEARCH_GESTURE_CHANGED)
        // the hide-apps card opens the app-list cleanup, whose Cancel marks the card done
        component.click(PromptType.HIDE_APPS_ONBOARDING)
        assertEquals(app.getString(R.string.hide_apps_optimize_app_list), component.title())
        (component.dialogManager.getCurrentDialog() as ToggleDialog).negativeCallback.invoke(null, view)
        // The five actions leave five bits, 936 together; the bundle's bit 64 stays clear.
        assertEquals(32L or 512L or 256L or 128L or 8L, component.prefs.getLong(KEY, 0))
        assertEquals(setOf(PromptType.NOTIFICATION_ONBOARDING, PromptType.ONBOARDING_BUNDLE, PromptType.WELLBEING_ANALYTICS_OPT_IN), component.cards())

        // the wellbeing opt-in opens the consent sheet, whose Count me in sets its bit (AnalyticsConsentTest)
        component.click(PromptType.WELLBEING_ANALYTICS_OPT_IN)
        assertTrue(component.dialogManager.getCurrentDialog() is DialogSheet<*>)
    }

    private companion object {
        const val KEY = "dralalio.launcher.key.ONBOARDING_FLAGS"
    }
}

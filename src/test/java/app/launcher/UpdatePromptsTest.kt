package app.launcher

import android.app.role.RoleManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import dralalio.launcher.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** LauncherUpdatePresenter's cards: update, set default launcher, changelog; and the update dialog. */
@RunWith(RobolectricTestRunner::class)
class UpdatePromptsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val view = View(app)
    private lateinit var component: AppComponent
    /**
     * A getter, since component is set only when startHome runs.
     */
    private val router get() = component.promptRouter

    /** The app starts (the presenter is made with it) and its home screen comes up. */
    private fun startHome(): ActivityController<HomeActivity> {
        component = AppStarts.start()
        return Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup()
    }

    @Test
    fun theDailyCheckOffersTheUpdateWhoseCardOpensTheStoreListingOrElseTheDownloadPage() {
        val home = startHome()
        // builds past their cut-off date always ask for an update, once a day
        val card = router.shown[PromptType.UPDATE_LAUNCHER]!!
        card.onButtonClick(view)
        // With no store to resolve the listing, the card opens the download page.
        assertEquals("https://updates.example/releases", shadowOf(app).nextStartedActivity.dataString)

        val store = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                name = "Store"
                packageName = "com.android.vending"
                applicationInfo = ApplicationInfo().apply { packageName = "com.android.vending" }
            }
        }
        // Once a store activity resolves the listing intent, the same card opens the store.
        shadowOf(app.packageManager).addResolveInfoForIntent(LauncherIntentFactory.create(app, "dralalio.launcher"), store)
        card.onButtonClick(view)
        assertEquals(ComponentName("com.android.vending", "Store"), shadowOf(app).nextStartedActivity.component)

        router.remove(PromptType.UPDATE_LAUNCHER)
        // Pausing and resuming runs the check again; the card stays away because today's check is
        // done.
        home.pause().resume()
        assertNull("checked today already", router.shown[PromptType.UPDATE_LAUNCHER])

        component.get<LauncherUpdatePresenter>().showUpdateDialog()
        assertEquals(app.getText(dralalio.launcher.R.string.update_prompt_title), (component.dialogManager.getCurrentDialog() as ToggleDialog).title)
    }

    @Test
    fun theSetDefaultCardShowsWhileAnotherAppIsHomeAndGoesOnceThisOneIs() {
        val pm = shadowOf(app.packageManager)
        val homeActivity = ComponentName(app, HomeActivity::class.java)
        // Without its home activity the app isn't home, so the set-default card shows.
        pm.removeActivity(homeActivity)
        startHome()
        val card = router.shown[PromptType.SET_DEFAULT_LAUNCHER]!!

        card.onButtonClick(view)
        assertTrue(shadowOf(app).nextStartedActivity != null)
        shadowOf(app.getSystemService(RoleManager::class.java)).addHeldRole(RoleManager.ROLE_HOME)
        pm.addOrUpdateActivity(ActivityInfo().apply { name = homeActivity.className; packageName = app.packageName })
        pm.addIntentFilterForActivity(homeActivity, android.content.IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_HOME) })
        // After the role and the home activity come back, two seconds pass so the card can go.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(router.shown[PromptType.SET_DEFAULT_LAUNCHER])
    }

    @Test
    fun changelogCardsComeOldestFirstUntilNoneIsLeft() {
        // an earlier version ran here
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("dralalio.launcher.key.CHANGELOG_VERSION_CODE", 455).commit()
        startHome()
        router.shown[PromptType.CHANGELOG]!!.onButtonClick(view)
        // One click moves the stored version from 455 to 460, the next card.
        assertEquals(460, component.prefs.getInt("dralalio.launcher.key.CHANGELOG_VERSION_CODE", 0))

        // the 4.7 card tells more in a dialog, whose article button ends the changelog here
        router.shown[PromptType.CHANGELOG]!!.onButtonClick(view)
        assertEquals(app.getText(dralalio.launcher.R.string.changelog_470), (component.dialogManager.getCurrentDialog() as ToggleDialog).title)
        val prompt = (router.shown[PromptType.CHANGELOG]!!.host.provider as LauncherUpdatePresenter.UpdatePrompt)
        // The article action ends the changelog: the stored version jumps to 482 and no card is
        // left.
        OpenArticleAction(prompt).invoke(null, view)
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).nextStartedActivity.action)
        // the 4.8 card is for foldable devices only
        assertEquals(482, component.prefs.getInt("dralalio.launcher.key.CHANGELOG_VERSION_CODE", 0))
        assertNull(router.shown[PromptType.CHANGELOG])
    }
}

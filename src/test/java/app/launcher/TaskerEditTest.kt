package app.launcher

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import core.TaskerIntegration
import dralalio.launcher.R
import dralalio.launcher.ui.HomeActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Tasker plugin edit (HomeActivity through its edit alias): the profile's apps are chosen on a page. */
@RunWith(RobolectricTestRunner::class)
class TaskerEditTest {
    private val context = RuntimeEnvironment.getApplication()
    private val app = run {
        // Tasker's package and the two apps go into the package manager before AppStarts.start(),
        // so the started app already has them to list.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = TaskerIntegration.TASKER_PACKAGE })
        installLauncherActivity("com.example.mail", "Mail")
        installLauncherActivity("com.example.camera", "Camera")
        AppStarts.start()
    }

    /**
     * Both tests call this first, so the edit opens for a pro user: billing connects, a purchase
     * is approved ahead, bought, and the state is awaited.
     */
    private fun becomePro() {
        val billing = app.repository
        billing.connect()
        runUntil { billing.authManager.isReady() }
        // Called before purchase, so the purchase that follows is the approved one.
        PlayBillingService.approveNextPurchase()
        val details = runBlocking { billing.querySkus(listOf("pro_yearly"), true) }.single()
        runBlocking { billing.purchase(Robolectric.buildActivity(Activity::class.java).setup().get(), details, null) }
        runUntil { billing.state().isPro }
    }

    @Test
    fun theEnableEditGivesTheChosenAppsToTaskerAsTheSetting() {
        becomePro()
        val edit = Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING")
            .setClassName(context, "dralalio.launcher.contextual.tasker.EnableProfileEditActivity")
        val activity = Robolectric.buildActivity(HomeActivity::class.java, edit).setup().get()

        // Read afresh on each call, so every wait sees the dialog now in the queue and its current
        // page.
        fun page() = (app.dialogManager.dialogQueue.value as SelectionDialog).page as BrowserCategory
        // The app rows can come after the dialog, so wait for at least one before picking Mail.
        runUntil { app.dialogManager.dialogQueue.value is SelectionDialog && page().items.any { it is SelectableItemRow } }
        val mail = page().items.first { it is SelectableItemRow && it.item.container.id == "com.example.mail" } as SelectableItemRow
        mail.onItemClick(RowHolder.create(activity), activity.window.decorView)
        // Done is pressed only once Mail alone is selected.
        runUntil { page().selectedItems.map { it.container.id } == listOf("com.example.mail") }
        activity.findViewById<View>(R.id.selection_done).performClick()

        assertTrue("the edit ends", activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        val setting = result.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")!!
        assertTrue(setting.getBoolean("enable"))
        // The component is the package plus the short class name, as installLauncherActivity names
        // the activity "$pkg.Main".
        assertEquals(arrayListOf("com.example.mail/.Main"), setting.getStringArrayList("components"))
        // The blurb names the app by its label (the fake app's is its package).
        assertEquals("com.example.mail", result.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"))
    }

    /** Back on the page ends the edit, and Tasker gets no setting. */
    @Test
    fun backEndsTheEditWithoutASetting() {
        becomePro()
        val edit = Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING")
            .setClassName(context, "dralalio.launcher.contextual.tasker.EnableProfileEditActivity")
        val activity = Robolectric.buildActivity(HomeActivity::class.java, edit).setup().get()
        runUntil { app.dialogManager.dialogQueue.value is SelectionDialog }
        // The dialog must be up first, so that back lands on the page.
        activity.onBackPressed()
        assertTrue("the edit ends", activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}

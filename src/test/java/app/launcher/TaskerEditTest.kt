package app.launcher

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherActivityInfoInternal
import android.content.pm.LauncherApps
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.Process
import android.os.SystemClock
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
import java.time.Duration

/** The Tasker plugin edit (HomeActivity through its edit alias): the profile's apps are chosen on a page. */
@RunWith(RobolectricTestRunner::class)
class TaskerEditTest {
    private val context = RuntimeEnvironment.getApplication()
    private val app = AppStarts.start()
    private val looper = shadowOf(Looper.getMainLooper())

    /** Runs the main looper, jumping over delays, until [done]. */
    private fun runUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            looper.idle()
            val next = looper.nextScheduledTaskTime.toMillis()
            if (next > SystemClock.uptimeMillis()) looper.idleFor(Duration.ofMillis(next - SystemClock.uptimeMillis()))
            else Thread.sleep(10)
        }
        assertTrue(done())
    }

    private fun install(pkg: String, label: String) {
        val create = LauncherActivityInfo::class.java.getDeclaredConstructor(Context::class.java, LauncherActivityInfoInternal::class.java)
        create.isAccessible = true
        val info = ActivityInfo().apply {
            packageName = pkg
            name = "$pkg.Main"
            nonLocalizedLabel = label
            applicationInfo = ApplicationInfo().apply { packageName = pkg }
        }
        shadowOf(context.getSystemService(LauncherApps::class.java))
            .addActivity(Process.myUserHandle(), create.newInstance(context, LauncherActivityInfoInternal(info, null, Process.myUserHandle())))
    }

    private fun becomePro() {
        val billing = app.repository
        billing.connect()
        runUntil { billing.authManager.isReady() }
        PlayBillingService.approveNextPurchase()
        val details = runBlocking { billing.querySkus(listOf("pro_yearly"), true) }.single()
        runBlocking { billing.purchase(Robolectric.buildActivity(Activity::class.java).setup().get(), details, null) }
        runUntil { billing.state().isPro }
    }

    @Test
    fun theEnableEditGivesTheChosenAppsToTaskerAsTheSetting() {
        becomePro()
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = TaskerIntegration.TASKER_PACKAGE })
        install("com.example.mail", "Mail")
        install("com.example.camera", "Camera")
        val edit = Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING")
            .setClassName(context, "dralalio.launcher.contextual.tasker.EnableProfileEditActivity")
        val activity = Robolectric.buildActivity(HomeActivity::class.java, edit).setup().get()

        fun page() = (app.dialogManager.dialogQueue.value as SelectionDialog).page as BrowserCategory
        runUntil { app.dialogManager.dialogQueue.value is SelectionDialog && page().items.any { it is SelectableItemRow } }
        val mail = page().items.first { it is SelectableItemRow && it.item.container.id == "com.example.mail" } as SelectableItemRow
        mail.onItemClick(RowHolder.create(activity), activity.window.decorView)
        runUntil { page().selectedItems.map { it.container.id } == listOf("com.example.mail") }
        activity.findViewById<View>(R.id.selection_done).performClick()

        assertTrue("the edit ends", activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        val setting = result.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")!!
        assertTrue(setting.getBoolean("enable"))
        assertEquals(arrayListOf("com.example.mail/.Main"), setting.getStringArrayList("components"))
        // The blurb names the app by its label (the fake app's is its package).
        assertEquals("com.example.mail", result.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"))
    }

    /** Back on the page ends the edit, and Tasker gets no setting. */
    @Test
    fun backEndsTheEditWithoutASetting() {
        becomePro()
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = TaskerIntegration.TASKER_PACKAGE })
        install("com.example.mail", "Mail")
        val edit = Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING")
            .setClassName(context, "dralalio.launcher.contextual.tasker.EnableProfileEditActivity")
        val activity = Robolectric.buildActivity(HomeActivity::class.java, edit).setup().get()
        runUntil { app.dialogManager.dialogQueue.value is SelectionDialog }
        activity.onBackPressed()
        assertTrue("the edit ends", activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}

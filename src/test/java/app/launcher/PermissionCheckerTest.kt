package app.launcher

import android.Manifest
import android.app.AppOpsManager
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import dralalio.launcher.R
import dralalio.launcher.model.PermissionResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionCheckerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A new checker comes with each test's own component.
     */
    private val component = AppStarts.start()
    private val checker = component.activityRecognitionSource

    /** With no activity to ask through, a request ends as denied once after its 10 seconds. */
    @Test
    fun requestWithoutAnswerTimesOutAsDeniedOnce() {
        val started = System.currentTimeMillis()
        // With no activity to ask through, this blocks the test thread for the full 10 seconds.
        assertEquals(PermissionResult.DENIED_ONCE, runBlocking { checker.requestPermission(Manifest.permission.READ_CALENDAR) })
        assertTrue(System.currentTimeMillis() - started >= 10_000)
        // The unanswered request stays marked pending; the grant below is still answered as
        // GRANTED.
        assertTrue(checker.settings.channel.pending.get())
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        assertEquals(PermissionResult.GRANTED, runBlocking { checker.requestPermission(Manifest.permission.READ_CALENDAR) })
    }

    /** Usage access counts only when allowed: the default mode is not a grant. */
    @Test
    fun usageStatsPermissionNeedsModeAllowed() {
        val appOps = app.getSystemService(AppOpsManager::class.java)
        // The default mode is set on purpose: it must read as no access.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_DEFAULT)
        assertFalse(checker.hasUsageStatsPermission())
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        assertTrue(checker.hasUsageStatsPermission())
    }

    /** Denied for good, the explanation's grant button asks once more, then opens this app's details settings. */
    @Test
    fun grantAfterPermanentDenialOpensTheAppSettings() {
        startHomeThenLeave()
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        checker.showPermissionDialog(component, Manifest.permission.READ_CALENDAR, R.string.dialog_permission_required_calendar_appointments)
        shadowOf(Looper.getMainLooper()).idle()
        // Found by its English text, so the test relies on the default locale.
        var button = views(host.window.decorView).first { it.isShown && (it as? TextView)?.text?.toString() == "Grant permission" }
        // Climbs to the first ancestor with a click listener.
        while (!button.hasOnClickListeners()) button = button.parent as View
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Manifest.permission.READ_CALENDAR, shadowOf(host).lastRequestedPermission.requestedPermissions.single())
        // The result is fed by hand with the checker's request code; this denial comes after the
        // explanation's second ask.
        host.onRequestPermissionsResult(PermissionChecker.PERMISSION_REQUEST_CODE, arrayOf(Manifest.permission.READ_CALENDAR),
            intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // A package: URI with this app's package name.
        assertEquals("package:dralalio.launcher", settings.dataString)
    }
}

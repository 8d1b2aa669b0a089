package app.launcher

import android.Manifest
import android.app.AppOpsManager
import android.os.Process
import dralalio.launcher.model.PermissionResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionCheckerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val checker = AppStarts.start().activityRecognitionSource

    /** With no activity to ask through, a request ends as denied once after its 10 seconds. */
    @Test
    fun requestWithoutAnswerTimesOutAsDeniedOnce() {
        val started = System.currentTimeMillis()
        assertEquals(PermissionResult.DENIED_ONCE, runBlocking { checker.requestPermission(Manifest.permission.READ_CALENDAR) })
        assertTrue(System.currentTimeMillis() - started >= 10_000)
        assertTrue(checker.settings.channel.pending.get())
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        assertEquals(PermissionResult.GRANTED, runBlocking { checker.requestPermission(Manifest.permission.READ_CALENDAR) })
    }

    /** Usage access counts only when allowed: the default mode is not a grant. */
    @Test
    fun usageStatsPermissionNeedsModeAllowed() {
        val appOps = app.getSystemService(AppOpsManager::class.java)
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_DEFAULT)
        assertFalse(checker.hasUsageStatsPermission())
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        assertTrue(checker.hasUsageStatsPermission())
    }
}

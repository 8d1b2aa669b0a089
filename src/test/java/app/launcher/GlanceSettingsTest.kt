package app.launcher

import android.Manifest
import android.os.Bundle
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.common.ConnectionResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The at-a-glance tile's settings: the weather's (PrefsHolder) location source, its permission and units; the battery. */
@RunWith(RobolectricTestRunner::class)
class GlanceSettingsTest {
    /**
     * Home is started and left before the host activity is built, or the host would finish at
     * once.
     */
    private val component = AppStarts.start().also { startHomeThenLeave() }
    private val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
    private val holder = component.get<PrefsHolder>()

    /**
     * The status is shared across tests, so it goes back to SUCCESS after each one.
     */
    @After
    fun services() {
        PlayServicesAvailability.status = ConnectionResult.SUCCESS
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun texts(): List<String> {
        idle()
        return views(activity.window.decorView).filter { it.isShown }.mapNotNull { (it as? TextView)?.text?.toString() }
    }

    private fun click(text: String) {
        idle()
        var view: View = views(activity.window.decorView).first { it.isShown && (it as? TextView)?.text?.toString() == text }
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        idle()
    }

    /** The prompt's texts, once shown (the availability is checked on the IO dispatcher). */
    private fun prompt(): List<String> {
        holder.showLocationPrompt(activity)
        // Real sleeps, since the looper alone does not finish work on another thread. The wait is
        // at most 50 × 100 ms = 5 s.
        repeat(50) {
            val shown = texts()
            if ("Fixed location" in shown) return shown
            Thread.sleep(100)
        }
        return texts()
    }

    @Test
    fun automaticLocationIsOfferedOnlyWithPlayServices() {
        PlayServicesAvailability.status = ConnectionResult.SERVICE_MISSING
        val fixedOnly = prompt()
        assertFalse(fixedOnly.toString(), "Automatic" in fixedOnly)
        click("Fixed location")
        // False is the fixed location.
        assertEquals(false, holder.currentValue())

        PlayServicesAvailability.status = ConnectionResult.SUCCESS
        val both = prompt()
        assertTrue(both.toString(), "Automatic" in both)
    }

    /** Automatic asks for the fine location; a denial for good explains, one that may ask again offers the fixed location. */
    @Test
    fun automaticLocationAsksForThePermission() {
        for (mayAskAgain in listOf(false, true)) {
            // Each round starts with no dialogs and no stored choice, so the prompt and the
            // request come fresh.
            component.dialogManager.dismissAll(false)
            holder.prefs.edit().remove(PrefsHolder.KEY_AUTOMATIC_LOCATION).commit()
            prompt()
            click("Automatic")
            assertEquals(true, holder.currentValue())
            assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
            // The rationale flag is set before the denial arrives, because the denial's handling
            // reads it.
            shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, mayAskAgain)
            activity.onRequestPermissionsResult(PermissionChecker.PERMISSION_REQUEST_CODE,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
            val shown = texts()
            assertTrue(shown.any { it.startsWith("To show the weather where you are") })
            assertEquals(mayAskAgain, "Fixed location" in shown)
        }
        // Only the may-ask-again round, the last one, leaves the fixed location on screen.
        click("Fixed location")
        assertEquals(false, holder.currentValue())
    }

    @Test
    fun unitsSheetStoresAChangedChoice() {
        // Starting from metric makes the imperial tap a change to store.
        holder.setMetricUnits(true)
        holder.showUnitsDialog()
        click("Imperial (°F)")
        assertFalse(holder.metricUnits)
    }

    /** The battery tile's switch opens its dialog; enabling and then disabling store the choice. */
    @Test
    fun batteryDialogStoresTheChoice() {
        val consent = AnalyticsConsent(component)
        for ((button, shown) in listOf("Enable" to true, "Disable" to false)) {
            BatteryDialogAction(consent).invoke(activity.window.decorView, true)
            click(button)
            assertEquals(shown, component.prefs.getBoolean("dralalio.launcher.key.SHOW_BATTERY", false))
        }
    }
}

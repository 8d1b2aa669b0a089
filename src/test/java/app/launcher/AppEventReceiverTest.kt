package app.launcher

import android.content.Intent
import android.os.Looper
import android.os.Process
import android.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The broadcasts that the AppEventReceiver, created at the app's start, handles. */
@RunWith(RobolectricTestRunner::class)
class AppEventReceiverTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter reads the preferences afresh on each use.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    private fun send(action: String, extras: Intent.() -> kotlin.Unit = {}) {
        app.sendBroadcast(Intent(action).apply(extras))
        // Idling runs the receivers before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** An app that LauncherApps lists, without its callback: it shows once the apps are read again. */
    private fun install(pkg: String) = installLauncherActivity(pkg, pkg)

    private fun AppComponent.appNames() = get<LauncherKeyRouter>().apps.map { it.component.packageName }

    @Test
    fun profileChangesReadTheAppListAgain() {
        val component = AppStarts.start()
        install("com.example.work")
        // An added profile reads the app list again, so the app installed before it appears.
        send(Intent.ACTION_MANAGED_PROFILE_ADDED)
        await { "com.example.work" in component.appNames() }
        install("com.example.other")
        // Only available/unavailable carry on; an unlocked profile changes nothing here.
        send(Intent.ACTION_MANAGED_PROFILE_UNLOCKED) { putExtra(Intent.EXTRA_USER, Process.myUserHandle()) }
        assertFalse("com.example.other" in component.appNames())
        send(Intent.ACTION_MANAGED_PROFILE_AVAILABLE) { putExtra(Intent.EXTRA_USER, Process.myUserHandle()) }
        await { "com.example.other" in component.appNames() }
    }

    @Test
    fun aLocaleChangeRefreshesTheLabelsOnceAndAgainOnlyWhenTheLanguageChanges() {
        val component = AppStarts.start()
        val weather = "dralalio.launcher.key.WEATHER_LANGUAGE"
        prefs.edit().putString(weather, "de").commit()
        send(Intent.ACTION_LOCALE_CHANGED)
        // The first locale change clears the stored weather language.
        assertEquals(null, prefs.getString(weather, null))

        // The refresh stored the state it read the labels for: the same broadcast changes nothing.
        prefs.edit().putString(weather, "de").commit()
        install("com.example.maps")
        send(Intent.ACTION_LOCALE_CHANGED)
        assertEquals("de", prefs.getString(weather, null))
        // The app installed between the two broadcasts stays missing, since nothing was read
        // again.
        assertFalse("com.example.maps" in component.appNames())

        // A new language differs from the stored state, so the refresh runs again.
        RuntimeEnvironment.setQualifiers("fr")
        send(Intent.ACTION_LOCALE_CHANGED)
        assertEquals(null, prefs.getString(weather, null))
        await { "com.example.maps" in component.appNames() }
    }

    @Test
    fun legacyInstallShortcutBroadcastStoresAPinnedShortcut() {
        val component = AppStarts.start()
        val target = Intent(Intent.ACTION_VIEW).setPackage("com.example.notes")
        @Suppress("DEPRECATION")
        send("com.android.launcher.action.INSTALL_SHORTCUT") {
            putExtra(Intent.EXTRA_SHORTCUT_INTENT, target)
            putExtra(Intent.EXTRA_SHORTCUT_NAME, "Notes")
        }
        // The install runs in the model's transaction on the IO dispatcher.
        for (i in 0 until 50) {
            if (component.model.getShortcuts().isNotEmpty()) break
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val item = component.model.getShortcuts().single()
        assertEquals("Notes", item.label)
        assertTrue(item.isPinned)
    }
}

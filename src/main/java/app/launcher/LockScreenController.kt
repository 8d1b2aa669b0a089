/*
 * Locks the device from a launcher gesture, using the lock-screen accessibility service, a root
 * shell, or a prompt to enable the service. Two flags are read from SharedPreferences at
 * construction and are later changed by the preference listener and by updateLockScreenState,
 * which runs once in the init block. lockScreen reads both flags: it takes the accessibility path
 * synchronously and launches the root attempt or the user prompt in the scope.
 */
package app.launcher

import android.accessibilityservice.AccessibilityService
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.provider.Settings
import android.widget.Toast
import dralalio.launcher.R
import dralalio.launcher.dialog.DialogManager
import dralalio.launcher.lock_screen.LockScreenService
import dralalio.launcher.savesystem.Database
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LockScreenController(
    private val scope: CoroutineScope,
    private val context: android.content.Context,
    val preferences: SharedPreferences,
    private val database: Database,
    private val lockScreenSettings: ContentSource,
    val launcherSettings: LauncherKeyRouter,
    private val dialogManager: DialogManager,
) : SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Read once here and kept in step by onSharedPreferenceChanged; updateLockScreenState can also
     * change useLockScreenWorkaround without writing the new value back to preferences.
     */
    var lockScreenActionEnabled = preferences.getBoolean("dralalio.launcher.key.LOCK_SCREEN_ACTION_ENABLED", false)
        private set

    var useLockScreenWorkaround = preferences.getBoolean("dralalio.launcher.key.USE_LOCK_SCREEN_WORKAROUND", false)
        private set

    /**
     * Keys other than these two, including a null key, leave both flags unchanged.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        if (key == "dralalio.launcher.key.LOCK_SCREEN_ACTION_ENABLED") {
            lockScreenActionEnabled = sharedPreferences.getBoolean(key, false)
        } else if (key == "dralalio.launcher.key.USE_LOCK_SCREEN_WORKAROUND") {
            useLockScreenWorkaround = sharedPreferences.getBoolean(key, false)
        }
    }

    init {
        // The listener is registered before the state check is launched, so a preference change
        // can later overwrite whatever updateLockScreenState decided.
        preferences.registerOnSharedPreferenceChangeListener(this)
        // Whether the root workaround applies is worked out at start.
        scope.launch { updateLockScreenState() }
    }

    /**
     * The lock-screen action (a double tap on the home page): locks the device through the
     * accessibility service when the user has enabled it, else through root where the workaround
     * is in use; otherwise offers the settings where the service is enabled.
     */
    fun lockScreen() {
        val service = LockScreenService.instance
        // All three checks must pass: Android 9 or newer, a live service instance, and the service
        // listed as enabled in secure settings.
        if (supportedWithoutRoot && service != null && isAccessibilityServiceEnabled()) {
            service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN)
            return
        }
        scope.launch {
            // The root attempt blocks while it starts a shell and writes to it, so it runs on the
            // IO dispatcher. If it succeeds, nothing more happens; otherwise control falls through
            // to the toast or dialog.
            if (useLockScreenWorkaround && withContext(Dispatchers.IO) { lockWithRoot() }) return@launch
            // Below API 28 no accessibility setting would help, so a toast is shown instead of the
            // settings dialog.
            if (!supportedWithoutRoot) {
                Toast.makeText(context, R.string.root_required, Toast.LENGTH_SHORT).show()
            } else dialogManager.showDialog {
                setTitleRes(R.string.pref_lock_screen_implementation)
                setMessageRes(R.string.lock_screen_service_required)
                setButtons(R.string.button_open_settings) { _, _ ->
                    context.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            }
        }
    }

    /** Presses the power key in libsu's main shell; false when that shell has no root. */
    private fun lockWithRoot(): Boolean {
        var shell: Shell? = null
        // The callback only stores the shell. If it has not fired by the time run() returns, shell
        // is still null and the method reports false.
        TaskRunnable(null, ShellCallback { shell = it }).run()
        val started = shell ?: return false
        // With a code of 0, the process is destroyed rather than left running, and the lock is not
        // attempted.
        if (started.code == 0) {
            started.process.destroy()
            return false
        }
        // use closes the writer, and with it the shell's input, after this single command.
        started.process.outputStream.bufferedWriter().use { it.write("input keyevent 26\n") }
        return true
    }

    suspend fun updateLockScreenState() {
        // In debug builds the workaround is always switched off and the package check is skipped.
        if (isDebugBuild) {
            if (useLockScreenWorkaround) {
                useLockScreenWorkaround = false
            }
            return
        }

        // An enabled lock-screen action forces the workaround on, without querying packages.
        if (lockScreenActionEnabled) {
            if (!useLockScreenWorkaround) {
                useLockScreenWorkaround = true
            }
            return
        }

        // Packages of common root tools
        val knownPackages = listOf(
            "com.topjohnwu.magisk",
            "eu.chainfire.supersu",
            "com.keramidas.TitaniumBackup",
            "me.twrp.twrpapp",
            "dev.ukanth.ufirewall",
            "com.oasisfeng.greenify",
            "org.adaway",
        )
        // The database query runs off the caller's thread; for example, two installed packages
        // from the list give 2, which makes isCompatible true.
        val installedKnownPackages = withContext(Dispatchers.IO) {
            database.packageDao().countInstalled(knownPackages)
        }
        // True when one or more listed packages are installed; none turns the workaround off.
        val isCompatible = installedKnownPackages >= 1

        if (isCompatible != useLockScreenWorkaround) {
            useLockScreenWorkaround = isCompatible
        }
    }

    fun isAccessibilityServiceEnabled(): Boolean {
        // The setting lists every enabled service in one string; null means none are enabled,
        // which counts as disabled.
        val enabledAccessibilityServices = Settings.Secure.getString(context.contentResolver, "enabled_accessibility_services") ?: return false

        val componentName = ComponentName(context, LockScreenService::class.java)
        // The service may be recorded in either the full or the short flattened form, so both are
        // tried as substrings.
        return enabledAccessibilityServices.contains(componentName.flattenToString()) ||
            enabledAccessibilityServices.contains(componentName.flattenToShortString())
    }

    companion object {
        private val isDebugBuild = BuildFlags.DEBUG
        /** The accessibility service locks the screen from Android 9 (GLOBAL_ACTION_LOCK_SCREEN) without root. */
        @JvmField
        val supportedWithoutRoot = android.os.Build.VERSION.SDK_INT >= 28
    }
}

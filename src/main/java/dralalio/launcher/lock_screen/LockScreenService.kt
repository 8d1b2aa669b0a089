package dralalio.launcher.lock_screen

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent

/**
 * The accessibility service of the lock-screen action; LockScreenController reads whether the user
 * has enabled it, and locks the device through it while Android has it running.
 */
class LockScreenService : AccessibilityService() {
    override fun onCreate() {
        super.onCreate()
        // Set when the system creates the service and cleared in onDestroy, so instance is null
        // while the service isn't running.
        instance = this
    }

    override fun onDestroy() {
        instance = null
        super.onDestroy()
    }

    /**
     * Events and interrupts are ignored; the service is kept for locking the device.
     */
    override fun onAccessibilityEvent(event: AccessibilityEvent?) {}

    override fun onInterrupt() {}

    companion object {
        /** The running service, or null. */
        var instance: LockScreenService? = null
    }
}

/*
 * Hands screen, wrapped in a DialogItem, to the activity's dialog manager, optionally after a 500
 * ms pause.
 */
package app.launcher

import kotlinx.coroutines.delay

suspend fun delayedDialog(activity: AnalyticsConsent, delay: Boolean, screen: (ToggleDialog.Builder) -> kotlin.Unit) {
    if (delay) {
        delay(500)
    }
    activity.dialogManager.show(DialogItem(screen))
}

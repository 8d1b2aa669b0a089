package app.launcher

import dralalio.launcher.model.PermissionResult
import dralalio.launcher.usage.activity.ActivityAnalyticsManager

suspend fun checkPinPermission(
    permissionChecker: PermissionChecker,
    shortcutId: String,
    activityAnalytics: ActivityAnalyticsManager,
    usageAnalytics: UsageAnalyticsManager,
    analyticsConsent: AnalyticsConsent,
) {
    val permissionResult = permissionChecker.requestPermission(shortcutId)
    // Activity analytics is switched on only when the permission is granted; any other result
    // leaves its current state untouched.
    if (permissionResult == PermissionResult.GRANTED) {
        activityAnalytics.setAnalyticsEnabled(true)
    }
    // Usage analytics is enabled whatever the permission result, even when it is denied.
    usageAnalytics.setAnalyticsEnabled(true)
    // Sets flag bit 2048 in the consent settings
    analyticsConsent.settings.flags.setFlag(2048L, true)
}

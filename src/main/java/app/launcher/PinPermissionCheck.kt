/*
 * Asks the permission checker about one shortcut and turns activity analytics on only if the
 * result is granted. Usage analytics and the onboarding flag are set whatever the result is.
 */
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
    if (permissionResult == PermissionResult.GRANTED) {
        activityAnalytics.setAnalyticsEnabled(true)
    }
    usageAnalytics.setAnalyticsEnabled(true)
    // Sets onboarding bit 2048: the wellbeing opt-in card is done
    analyticsConsent.deps.onboardingManager.setFlag(2048L, true)
}

package app.launcher

import android.content.pm.LauncherApps

suspend fun dispatchPinRequest(
    controller: ShortcutsController,
    request: LauncherApps.PinItemRequest,
    launcher: AppComponent,
) {
    val item = controller.onPinItemRequest(request)
    // A null item means the request produced nothing to place, so no result is dispatched.
    if (item != null) {
        controller.dispatchResult(
            launcher,
            item,
            launcher.usageSettingsIntent.component,
            launcher.activityAnalytics.isRecognitionAllowed()
        )
    }
}

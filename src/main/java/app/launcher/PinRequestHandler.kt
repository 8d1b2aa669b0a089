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
        // A pin from another app has no session and no drop target.
        controller.dispatchResult(
            launcher,
            item,
            null,
            null
        )
    }
}

package app.launcher

import android.os.UserHandle
import kotlinx.coroutines.launch

/**
 * A work profile became available or unavailable (AppEventReceiver): the app list is read again,
 * so that the profile's apps show or go.
 */
class ProfileEventHandler(app: AppComponent, user: UserHandle) {
    init {
        // Null for the package, so the whole profile is read again rather than one app.
        app.launch { app.model.updatePackage(null, user) }
    }
}

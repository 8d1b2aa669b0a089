package app.launcher

import android.content.Context
import android.content.SharedPreferences

/**
 * A work profile was added or removed (AppEventReceiver, after the profiles are read again): the
 * app list is read again from the package manager.
 */
class ProfileUpdater(context: Context, settings: SharedPreferences) : KoinComponent {
    init {
        get<LauncherKeyRouter>().refresh()
    }

    override fun getKoin(): KoinContext = KoinComponent.Companion.requireKoin(this)
}

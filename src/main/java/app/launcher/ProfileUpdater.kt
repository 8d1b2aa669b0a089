package app.launcher

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.launch

/**
 * A work profile was added or removed (AppEventReceiver, after the profiles are read again): the
 * profiles' apps are read again into the model (LauncherModel.updatePackage).
 */
class ProfileUpdater(context: Context, settings: SharedPreferences) : KoinComponent {
    init {
        val app = get<AppComponent>()
        // Every profile is read again, one after another in one coroutine, since no single user is
        // passed in.
        app.launch { for (user in app.profiles.profiles) app.model.updatePackage(null, user) }
    }

    override fun getKoin(): KoinContext = KoinComponent.Companion.requireKoin(this)
}

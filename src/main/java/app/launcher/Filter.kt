package app.launcher

import android.content.Context
import android.os.Process
import android.os.UserHandle
import android.os.UserManager

/**
 * The notification filter: the user profiles whose notifications the launcher files by app. It
 * is re-read when a managed profile is added or removed (AppEventReceiver). The central component
 * reaches it as profiles.
 */
class Filter(private val context: Context) {
    /** The profile the launcher runs in. */
    val currentUser: UserHandle = Process.myUserHandle()

    var profiles: List<UserHandle> = emptyList()
        private set

    init {
        // Filled on creation, so profiles is read before anyone asks for it.
        refresh()
    }

    fun refresh() {
        val userManager = context.getSystemService(Context.USER_SERVICE) as UserManager
        // A copy taken now; later profile changes show only after another refresh.
        profiles = userManager.userProfiles.toList()
    }
}

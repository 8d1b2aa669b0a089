package app.launcher

import android.content.Context
import android.os.Process
import android.os.UserHandle
import android.os.UserManager

/** Which user profiles the launcher may start activities in directly, and the profiles' serials. */
class UserAccess(private val context: Context) {
    /**
     * Looked up on every use instead of being kept.
     */
    private val userManager get() = context.getSystemService(Context.USER_SERVICE) as UserManager

    /** Only the launcher's own profile: apps of another profile start through LauncherApps. */
    fun hasUsageAccess(user: UserHandle): Boolean = user == Process.myUserHandle()

    /** The launcher's own profile. */
    val mainUser: UserHandle get() = Process.myUserHandle()

    fun isMainUser(user: UserHandle): Boolean = user == mainUser

    /**
     * Serials identify a profile in stored data where a handle cannot be kept.
     */
    fun getSerialNumberForUser(user: UserHandle): Long = userManager.getSerialNumberForUser(user)

    fun serialNumberFor(user: UserHandle): Long = getSerialNumberForUser(user)
}

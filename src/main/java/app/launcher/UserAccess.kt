package app.launcher

import android.os.Process
import android.os.UserHandle

/** Which user profiles the launcher may start activities in directly. */
class UserAccess {
    /** Only the launcher's own profile: apps of another profile start through LauncherApps. */
    fun hasUsageAccess(user: UserHandle): Boolean = user == Process.myUserHandle()
}

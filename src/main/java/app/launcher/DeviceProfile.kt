package app.launcher

import android.content.Context
import android.os.Process
import android.os.UserManager

/** The user the launcher runs as, and its serial number. */
class DeviceProfile(context: Context) {
    @JvmField
    val user = Process.myUserHandle()

    /**
     * Read once, when the profile is made, and never refreshed.
     */
    @JvmField
    val userSerial: Long = (context.getSystemService(Context.USER_SERVICE) as UserManager).getSerialNumberForUser(user)
}

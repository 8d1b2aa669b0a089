package app.launcher

import android.os.Build

/** The platform versions the notification cards switch on. */
object SdkCheck {
    /**
     * Read once when the object is first used; the SDK level does not change while running.
     */
    val isAtLeastM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    val isAtLeastN = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    val isAtLeastP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
}

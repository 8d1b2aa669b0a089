package core

import android.os.Build

/** Platform features HomeActivity switches on, by API level. */
object Sdk {
    /**
     * Read once, when the object is first used; the API level can't change while the app runs.
     */
    val supportsLightStatusBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    val supportsLightNavBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
    val supportsGestureInsets = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    val supportsGestureNavContract = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
}

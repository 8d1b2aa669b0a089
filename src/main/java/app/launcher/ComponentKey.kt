package app.launcher

import android.content.ComponentName
import android.os.UserHandle

/** An app's component together with the user profile it runs in. */
data class ComponentKey(val componentName: ComponentName, val user: UserHandle)

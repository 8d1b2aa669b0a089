package core

import dralalio.launcher.ui.HomeActivity
import java.lang.ref.WeakReference

/** The home activity while it is in front, for the parts that act on it. */
class Foreground {
    /**
     * Weak, so this reference alone doesn't keep a finished activity in memory.
     */
    private var bound = WeakReference<HomeActivity>(null)
    var activity: HomeActivity? = null
        private set

    fun bind(activity: HomeActivity) {
        bound = WeakReference(activity)
        this.activity = activity
    }

    fun update(activity: HomeActivity?) {
        this.activity = activity
    }

    /** The bound activity is in front again. */
    fun refresh() = update(bound.get())
}

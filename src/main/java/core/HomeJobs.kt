package core

import android.content.res.ColorStateList
import app.launcher.StateHolder
import app.launcher.get
import com.google.android.material.floatingactionbutton.FloatingActionButton
import dralalio.launcher.R
import dralalio.launcher.ui.HomeActivity
import kotlinx.coroutines.CoroutineScope

/** The home button takes the wallpaper palette's colour as it changes, unless it blends in. */
class HomeStateJob(private val activity: HomeActivity, continuation: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val fab = activity.findViewById<FloatingActionButton>(R.id.large_fab)
        // Observes for the activity's lifetime; an icon that blends in keeps its transparent
        // background instead of the palette colour.
        activity.appSettings.wallpaperState.paletteData.observe(activity) { tint ->
            if (activity.appSettings.fabState.icon.value?.blendInWithBackground != true) {
                fab.backgroundTintList = ColorStateList.valueOf(tint.primaryColor)
            }
        }
    }
}

/** Rebuilds the home screen when the open activities are asked to (StateHolder.apply). */
class HomeEventsJob(private val activity: HomeActivity, continuation: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val requests = activity.appSettings.get<StateHolder>().liveData
        // The value held at start is skipped, so the replay on observe doesn't recreate the
        // activity; only a new request does.
        val current = requests.value
        requests.observe(activity) { if (it != current) activity.recreate() }
    }
}

/** Once the home screen shows, the wallpaper's colours are read again if the wallpaper changed. */
class HomeStartedJob(private val activity: HomeActivity, continuation: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Rereads the wallpaper colours through the app's wallpaper state.
        activity.appSettings.wallpaperState.refresh()
    }
}

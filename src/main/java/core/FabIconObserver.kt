package core

import android.content.res.ColorStateList
import android.graphics.Color
import androidx.lifecycle.Observer
import app.launcher.FabState
import com.google.android.material.floatingactionbutton.FloatingActionButton
import dralalio.launcher.ui.HomeActivity

/** Shows the home button's icon, on the wallpaper's colour unless it blends in with the background. */
class FabIconObserver(
    private val fabState: HomeFab,
    private val fab: FloatingActionButton,
    private val activity: HomeActivity,
) : Observer<FabState?> {
    override fun onChanged(value: FabState?) {
        value ?: return
        fab.setImageDrawable(value.image)
        val color = if (value.blendInWithBackground) Color.TRANSPARENT
        else activity.appSettings.wallpaperState.currentPalette.primaryColor
        fab.backgroundTintList = ColorStateList.valueOf(color)
    }
}

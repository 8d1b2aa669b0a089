package core

import android.content.res.ColorStateList
import android.graphics.Color
import androidx.lifecycle.Observer
import app.launcher.ColorTint
import app.launcher.FabState
import app.launcher.SetFabDrawableAction
import com.google.android.material.floatingactionbutton.FloatingActionButton
import dralalio.launcher.ui.HomeActivity

/** Shows the home button's icon, on the wallpaper's colour unless it blends in with the background. */
class FabIconObserver(
    @JvmField val state: HomeFab,
    private val fab: FloatingActionButton,
    private val activity: HomeActivity,
) : Observer<FabState?> {
    override fun onChanged(value: FabState?) {
        // A null state leaves the button as it is.
        value ?: return
        if (!value.blendInWithBackground) {
            // SetFabDrawableAction sets the icon, with this observer passed along to it.
            SetFabDrawableAction(fab, value.image, this).invoke()
            return
        }
        fab.setImageDrawable(value.image)
        // A transparent tint removes the button's background, so the icon sits straight on the
        // wallpaper.
        fab.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
    }

    /** The button on the wallpaper's primary colour. */
    fun applyTint(button: FloatingActionButton, tint: ColorTint) {
        button.backgroundTintList = ColorStateList.valueOf(tint.primaryColor)
    }
}

package core

import androidx.lifecycle.MutableLiveData
import app.launcher.AppComponent
import app.launcher.FabController
import app.launcher.FabState
import app.launcher.WallpaperThemeManager

/** The home button's icon, as the page shown sets it, the page that handles its touches, and the wallpaper tint it takes. */
class HomeFab(app: AppComponent) {
    @JvmField
    val store: WallpaperThemeManager = app.wallpaperState
    val icon = MutableLiveData<FabState?>()
    var controller: FabController? = null

    /** The page's button: its icon, once it has one. */
    fun update(controller: FabController) {
        // Set before the icon, so observers of the new icon already see this page's controller.
        this.controller = controller
        val image = controller.fabIcon()
        // No icon when the page disables the button or has none; an icon set here never blends in.
        icon.value = if (controller.isFabEnabled() && image != null) FabState(image, false) else null
    }
}

package core

import androidx.lifecycle.MutableLiveData
import app.launcher.FabController
import app.launcher.FabState

/** The home button's icon, as the page shown sets it, and the page that handles its touches. */
class HomeFab {
    val icon = MutableLiveData<FabState?>()
    var controller: FabController? = null

    /** The page's button: its icon, once it has one. */
    fun update(controller: FabController) {
        this.controller = controller
        val image = controller.fabIcon()
        icon.value = if (controller.isFabEnabled() && image != null) FabState(image, false) else null
    }
}

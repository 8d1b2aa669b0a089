package core

import androidx.lifecycle.MutableLiveData
import app.launcher.FabState

/** The home button's icon, as the page shown sets it. */
class HomeFab {
    val icon = MutableLiveData<FabState?>()
}

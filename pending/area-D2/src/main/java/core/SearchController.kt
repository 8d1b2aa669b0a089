package core

import android.view.View
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.launcher.AppComponent
import app.launcher.HomeViewModel
import app.launcher.get
import dralalio.launcher.R
import dralalio.launcher.ui.HomeActivity

/**
 * The search toolbar over the list, with the members HomeActivity uses (area E's
 * ToolbarSearchController is the whole of it): it shows on the search page.
 */
class SearchController(val activity: HomeActivity, val homeModel: AppComponent, val list: RecyclerView) {
    val toolbarBox: View = activity.contentRoot().findViewById(R.id.toolbar_box)
    val searchInput: EditText = activity.contentRoot().findViewById(R.id.toolbar_text)
    var toolbarShown = false
    var toolbarWanted = false

    init {
        updateToolbarLayout()
        homeModel.navigator.pageChanges.observe(activity) { page ->
            toolbarWanted = page == Page.SEARCH
            toolbarShown = toolbarWanted
            toolbarBox.visibility = if (toolbarShown) View.VISIBLE else View.GONE
            if (toolbarShown) searchInput.requestFocus() else searchInput.text.clear()
        }
    }

    /** The toolbar sits the layout's toolbar margin below the status bar. */
    fun updateToolbarLayout() {
        val metrics = homeModel.get<HomeViewModel>()
        val params = toolbarBox.layoutParams as ConstraintLayout.LayoutParams
        if (params.topMargin != metrics.toolbarMargin) {
            params.topMargin = metrics.toolbarMargin
            toolbarBox.layoutParams = params
        }
    }
}

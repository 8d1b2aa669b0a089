package core

import androidx.lifecycle.Observer
import dralalio.launcher.ui.HomeActivity

/**
 * What HomeActivity follows, by kind: 0 the page shown, 1 whether an item is dragged, 2 the drop
 * target under it, 3 the theme style.
 */
class HomeObserver(private val activity: HomeActivity, private val kind: Int) : Observer<Any?> {
    /**
     * Read only once, when the observer is made, so kind 3 compares each new style with the style
     * this activity was built with. Other kinds never read it.
     */
    private val themeStyle = if (kind == 3) activity.appSettings.wallpaperState.themeStyle else 0

    override fun onChanged(value: Any?) {
        when (kind) {
            // The search page wants the toolbar while the list's first row is in view (a scroll
            // shows or hides it); the list's clip under the toolbar follows.
            0 -> {
                // A threshold of 1 keeps the toolbar tied to the first row on the search page.
                // null drops that rule on every other page.
                activity.iconPack.toolbar.apply { visibleThreshold = if (value == Page.SEARCH) 1 else null }.updateToolbarState()
                activity.updateClip()
            }
            // Items don't animate while one is dragged, so they stay under the finger.
            1 -> activity.iconPack.setAnimationsEnabled(value != true)
            // The list redraws to show or hide the drop target.
            2 -> activity.iconPack.recyclerView.invalidate()
            // A new theme style rebuilds the activity with it.
            3 -> if (value != themeStyle) activity.recreate()
        }
    }
}

package core

import android.view.View
import androidx.lifecycle.MutableLiveData
import app.launcher.AppComponent
import app.launcher.LauncherKeyRouter
import app.launcher.get

/** The page the home screen shows, and the keyboard's way to the list's items. */
class Navigator(private val app: AppComponent) {
    val pageChanges = MutableLiveData(Page.HOME)

    fun currentPage(): Page = pageChanges.value ?: Page.HOME

    fun show(page: Page) {
        // Setting the value only when the page changes keeps observers such as HomeObserver kind 0
        // from running again for the same page.
        if (pageChanges.value != page) pageChanges.value = page
    }

    fun openSearch() = show(Page.SEARCH)

    /** Opens the list of all apps (where apps are hidden from their options), then runs the action there. */
    @JvmOverloads
    fun open(action: Runnable? = null) {
        show(Page.ALL)
        // The action runs right after the page is set, on the caller's thread, before observers
        // have redrawn anything.
        action?.run()
    }

    /** Opens a settings screen in the settings. */
    fun navigate(screen: app.launcher.PreferenceScreenBase) =
        dralalio.launcher.settings.SettingsActivity.start(app.context, null, screen.key)

    /** The home button's shortcut: the search page. */
    fun runShortcut() = openSearch()

    /** The item the keyboard is on: the focused row of the list, else its first row. */
    fun current(): View? = app.foreground.activity?.iconPack?.recyclerView?.let { it.focusedChild ?: it.getChildAt(0) }

    /** Opens the item, as a tap on it does. */
    fun select(item: View?) {
        item?.performClick()
    }

    /** Opens the favourite at the position, counted from 1, in the order of the home list (by label). */
    fun launchFavorite(list: HomeListController, position: Int) {
        val favorites = app.listeners.source.load().map { it.appKey }
        // Favourites follow the router's app order, not the stored order. Position 0, a negative
        // position, or one past the last favourite opens nothing.
        val favorite = app.get<LauncherKeyRouter>().apps.filter { it.component in favorites }.getOrNull(position - 1) ?: return
        favorite.item.launch(app, list.recyclerView, null)
    }
}

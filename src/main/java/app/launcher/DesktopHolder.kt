package app.launcher

import kotlinx.coroutines.launch

/**
 * The desktop page (DesktopScreen), made once with the home screen: it is the router's root page,
 * shows its rows through its adapter and handles the FAB.
 */
class DesktopHolder(private val app: AppComponent) {
    private var desktop: DesktopScreen? = null

    /**
     * The page is made on the first call only. Later calls return the same page.
     */
    fun getDesktop(): DesktopScreen = desktop ?: run {
        val router = app.appList
        val screen = DesktopScreen(app, DesktopAdapter(router))
        desktop = screen
        // Index 0 keeps the desktop as the router's root, under any pages already open.
        router.list.add(0, screen)
        screen.init()
        screen.register()
        // setupDesktop runs in a coroutine, so the page can be returned before it finishes.
        app.launch { setupDesktop(app, screen) }
        screen
    }

    /** The desktop page, once the home screen has made it. */
    fun current(): DesktopScreen? = desktop

    /** The list page that the home screen shows. */
    fun getTarget(): SearchTarget = app.appList.current()?.key ?: SearchTarget.HOME
}

package app.launcher

/** Typing in the toolbar filters the app list by label. */
class FilterSearch(private val app: AppComponent) : SearchNavigator.Search(Type.FILTER) {
    var previous = ""
    var current = ""

    fun update() {
        // Same text as before: the filter is left alone; previous is not updated here.
        if (previous != current) app.get<LauncherKeyRouter>().setFilter(current)
    }
}

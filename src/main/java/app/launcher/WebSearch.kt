package app.launcher

/**
 * The web search the FAB can run: [provider] is the search app's package (Google's quick search
 * box), and its action is one of the home page's items.
 */
class WebSearch(private val app: AppComponent) {
    val provider = "com.google.android.googlequicksearchbox"

    /**
     * The search action is taken from the app component's home items.
     */
    fun items(): HomeItems = app.item
}

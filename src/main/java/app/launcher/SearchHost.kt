package app.launcher

import dralalio.launcher.R

/**
 * The submitted search's results page (QuerySearch.host), as SearchSuspend lists a query on it:
 * the query's truncator, the apps it goes through, the app component (theme, with the Sesame
 * bridge) and the page's header.
 */
class SearchHost(@JvmField val theme: AppComponent) {
    @JvmField
    val truncatorHolder: Lazy<TextTruncator> = lazy { theme.get<TextTruncator>() }

    @JvmField
    val pageHeader = SectionHeader(null, theme.context.getString(R.string.search_hint))

    private val catalog = Catalog(Apps(theme))

    fun getCatalog(): Catalog = catalog

    /** What a query goes through: the apps. */
    class Catalog(@JvmField val apps: Apps)

    /** The app model's listed apps, the user's and the system's apart. */
    class Apps(private val app: AppComponent) {
        /**
         * Filtered anew from the model on each call; only an AppShortcutItem can be a system app,
         * so every other item counts as the user's.
         */
        fun getItems(): List<LauncherItem> = app.model.items.filter { !it.isSystemApp() }

        fun getSystemItems(): List<LauncherItem> = app.model.items.filter { it.isSystemApp() }

        private fun LauncherItem.isSystemApp() = (this as? AppShortcutItem)?.isSystemApp == true
    }

    /** An item that matches the query, and how: 0 its label starts with it, 1 a word does, 2 it is within. */
    class SearchItem(@JvmField val item: LauncherItem, @JvmField val score: Int)

    companion object {
        /**
         * The item as a result of the query, or null when its label does not match; in the short
         * mode (a one-character query) only a label or a word that starts with it matches.
         */
        @JvmStatic
        fun createItem(host: SearchHost, item: LauncherItem, query: String, shortMode: Boolean): SearchItem? {
            // The query is lower-cased in the root locale, so matching does not shift with the
            // device language; a null score means no match.
            val score = QuerySearchTask.score(item.label, query.lowercase(java.util.Locale.ROOT), shortMode) ?: return null
            return SearchItem(item, score)
        }
    }
}

/** Orders a query's matches: the best score first, then by label. */
object SearchSorter {
    @JvmStatic
    fun sort(list: MutableList<SearchHost.SearchItem>) {
        // Lower scores sort first (0 a prefix, then 1 a word, then 2 within); ties go by label,
        // ignoring case.
        list.sortWith(compareBy<SearchHost.SearchItem> { it.score }.thenBy(String.CASE_INSENSITIVE_ORDER) { it.item.label })
    }
}

/**
 * A result row of the search page: an app or a Sesame shortcut. [style] 2 is the first row under
 * the header, 1 a later one, 3 a system app.
 */
class SearchEntry(@JvmField val theme: AppComponent, override val item: LauncherItem, @JvmField val style: Int) : LauncherEntry

/** The search page's last row, under the results of a query of two or more characters. */
class SearchPageFooter(@JvmField val theme: AppComponent, @JvmField val host: SearchHost)

package app.launcher

import androidx.lifecycle.MutableLiveData
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs one query over the installed apps: labels that start with the query first, then those with
 * a word starting with it, then those containing it, the system apps after the user's (as
 * SearchSuspend lists them); at most options.maxResults. The results are
 * published and shown in the list, unless a newer query has replaced this one by then. The results
 * page's rows (QuerySearch.entries) come from SearchSuspend, where the Sesame app's results merge
 * in when its bridge is there; those rows show below the apps.
 */
class QuerySearchTask(
    search: QuerySearch,
    items: HomeItems,
    options: QuerySearch.Options,
    results: MutableLiveData<List<LauncherKeyRouter.AppEntry>>,
    query: String
) {
    init {
        val router = search.homeModel.get<LauncherKeyRouter>()
        items.scope.launch {
            val found = rank(router.apps, query).take(options.maxResults)
            // The text may have changed while ranking; stale results are dropped rather than shown
            // over a newer query.
            if (search.text == query) {
                results.value = found
                router.showResults(query, found)
            }
            @Suppress("UNCHECKED_CAST")
            val page = SearchSuspend(search.host, query, null, null) as suspend CoroutineScope.() -> List<Any>
            // The page is built on the default dispatcher, and the check below is repeated because
            // the query may change meanwhile.
            val entries = withContext(Dispatchers.Default, page)
            if (search.text == query) {
                search.entries.value = entries
                // Only the Sesame shortcut rows go to the router; the other rows reach the list
                // only through entries.
                router.showShortcuts(entries.mapNotNull { (it as? LauncherEntry)?.item as? SesameShortcutItem })
            }
        }
    }

    companion object {
        fun rank(apps: List<LauncherKeyRouter.AppEntry>, query: String): List<LauncherKeyRouter.AppEntry> {
            // Locale.ROOT keeps lowercasing the same in every locale, so the Turkish dotless i
            // cannot change a match.
            val q = query.trim().lowercase(Locale.ROOT)
            // A blank query keeps every app in its given order; only the caller's take still
            // limits it.
            if (q.isEmpty()) return apps
            return apps.mapNotNull { app ->
                val score = score(app.label.toString(), q, false) ?: return@mapNotNull null
                // User apps come before system apps, then lower scores first; the sort is stable,
                // so ties keep the apps' order. "Maps" (user, 0) comes before a system "Google
                // Maps" (1).
                score to app
            }.sortedWith(compareBy({ (it.second.item as? AppShortcutItem)?.isSystemApp == true }, { it.first })).map { it.second }
        }

        /**
         * How [label] matches the lowercase query [q]: 0 it starts with it, 1 a word starts with it,
         * 2 it holds it (not in [shortMode]); null when it doesn't match.
         */
        fun score(label: String, q: String, shortMode: Boolean): Int? {
            val l = label.lowercase(Locale.ROOT)
            return when {
                l.startsWith(q) -> 0
                // Words split only on space, hyphen and underscore, so "ma" matches "google maps"
                // here with score 1.
                l.split(' ', '-', '_').any { it.startsWith(q) } -> 1
                // In short mode a match inside a word does not count.
                !shortMode && l.contains(q) -> 2
                else -> null
            }
        }
    }
}

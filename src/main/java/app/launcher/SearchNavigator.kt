package app.launcher

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The home screen's search (AppComponent.searchTarget): the page it is on, the toolbar toggle, the
 * search the typed text goes to (the app filter, or after a submit the query search), and the web
 * search that the FAB can run.
 */
class SearchNavigator(private val app: AppComponent) {

    /** A search the typed text feeds; its type's ordinal picks how the text is handled. */
    abstract class Search(val type: Type) {
        enum class Type { NONE, APPS, SHORTCUTS, CONTACTS, FILTER, WEB, QUERY }
    }

    private val toolbar = ToolbarToggle(app)
    private val filterSearch = FilterSearch(app)
    private val querySearch = QuerySearch(app)
    private val webSearch = WebSearch(app)
    private var search: Search = filterSearch

    /** The search field, once the home screen has one. */
    var input: TextView? = null

    /**
     * The page's enum name must match a SearchTarget constant, or valueOf throws.
     */
    fun mode(): SearchTarget = SearchTarget.valueOf(app.navigator.currentPage().name)

    fun toolbar(): ToolbarToggle = toolbar

    fun getWebSearch(): WebSearch = webSearch

    fun getSearch(): Search = search

    /** Empties the field and goes back to filtering the whole app list. */
    fun clear() {
        // previous takes the old text before current is emptied, and the filter then updates from
        // both.
        search = filterSearch
        input?.text = ""
        filterSearch.previous = filterSearch.current
        filterSearch.current = ""
        filterSearch.update()
    }

    /**
     * Submits the field's text: it runs as a query search from now on, and the list shows its
     * results from [position] on, above the bottom padding.
     */
    fun scroll(bottomPadding: Int, position: Int) {
        val query = input?.text?.toString() ?: ""
        // From here the typed text goes to the query search until clear() switches back to the
        // filter.
        search = querySearch
        querySearch.text = query
        QuerySearchTask(querySearch, querySearch.homeModel.item, querySearch.options, querySearch.results, query)
        // With no activity or list on screen, the search still runs and only the scroll is
        // skipped.
        val list = app.foreground.activity?.iconPack?.recyclerView ?: return
        (list.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position - 1, bottomPadding)
    }
}

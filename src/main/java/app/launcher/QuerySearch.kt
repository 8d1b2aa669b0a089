package app.launcher

import androidx.lifecycle.MutableLiveData

/**
 * A submitted search: its text, how many results it keeps, and the results (apps by relevance);
 * [entries] are its results page's rows (SearchSuspend on [host]), with the Sesame app's results.
 */
class QuerySearch(val homeModel: AppComponent) : SearchNavigator.Search(Type.QUERY) {
    /** How many results a query keeps. */
    class Options(@JvmField val maxResults: Int)

    /**
     * QuerySearchTask compares this with its own query to drop results from a replaced query.
     */
    var text = ""
    /**
     * Each query keeps at most 50 results.
     */
    val options = Options(50)
    val results = MutableLiveData<List<LauncherKeyRouter.AppEntry>>(emptyList())
    val host = SearchHost(homeModel)
    val entries = MutableLiveData<List<Any>>(emptyList())
}

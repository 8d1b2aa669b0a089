/*
 * Builds the rows of a search page for one query inside a coroutine. Catalog apps and system apps
 * are matched through SearchHost.createItem and sorted group by group. For queries longer than one
 * character, the Sesame bridge may also be queried when available. The rows are assembled in fixed
 * order: header, app matches, system matches, Sesame shortcuts, up to three quick-search
 * shortcuts, the initial suggestions, then a footer. create stores the coroutine scope in result,
 * and invokeSuspend checks it after each phase so a cancelled search returns an empty list instead
 * of a partial one.
 */
package app.launcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ninja.sesame.lib.bridge.v1.SearchResults;
import ninja.sesame.lib.bridge.v1.SesameFrontend;
import ninja.sesame.lib.bridge.v1.SesameShortcut;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlin.collections.CollectionsKt;

public final class SearchSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Holds the CoroutineScope that create stores; invokeSuspend reads it for its activity checks.
     */
    public Object result;
    /**
     * May be null; when present, its suggestions are appended after any Sesame results.
     */
    public final SearchResults $initialResults;
    public final String $query;
    public final SearchHost owner;

    public SearchSuspend(
        SearchHost searchHost,
        String str,
        SearchResults sesameResults,
        Continuation<? super SearchSuspend> continuation
    ) {
        super(2, (Continuation) continuation);
        this.owner = searchHost;
        this.$query = str;
        this.$initialResults = sesameResults;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.result;
        String truncatedQuery = ((TextTruncator) this.owner.truncatorHolder.getValue()).truncate(this.$query);
        // A one-character truncated query counts as short. Short queries still match apps, but
        // they skip the Sesame search and the footer.
        boolean shortQuery = truncatedQuery.length() == 1;
        final Iterable<LauncherItem> items = this.owner.getCatalog().apps.getItems();
        SearchHost searchHost = this.owner;
        final ArrayList arrayList = new ArrayList();
        Iterator<LauncherItem> it = items.iterator();
        while (it.hasNext()) {
            // createItem returns null for items that do not match, and those are skipped.
            SearchHost.SearchItem createItem = SearchHost.createItem(searchHost, it.next(), truncatedQuery, shortQuery);
            if (createItem != null) {
                arrayList.add(createItem);
            }
        }
        final ArrayList<SearchHost.SearchItem> list = arrayList;
        SearchSorter.sort(list);
        final Iterable<LauncherItem> systemItems = this.owner.getCatalog().apps.getSystemItems();
        SearchHost searchHost2 = this.owner;
        final ArrayList arrayList2 = new ArrayList();
        Iterator<LauncherItem> it2 = systemItems.iterator();
        while (it2.hasNext()) {
            SearchHost.SearchItem createItem2 = SearchHost.createItem(searchHost2, it2.next(), truncatedQuery, shortQuery);
            if (createItem2 != null) {
                arrayList2.add(createItem2);
            }
        }
        final ArrayList<SearchHost.SearchItem> list2 = arrayList2;
        SearchSorter.sort(list2);
        // Checked after local matching so that a cancelled search does not start the Sesame call.
        if (!CoroutineScopeKt.isActive(coroutineScope)) {
            return new ArrayList(0);
        }
        final SearchResults search;
        if (!shortQuery) {
            // The host is passed to the search only when the untruncated query has at least two
            // characters; otherwise null is passed.
            SearchHost resultsHost = this.$query.length() >= 2 ? this.owner : null;
            SesameBridge sesame = this.owner.theme.sesame;
            String query = this.$query;
            if (sesame.isAvailable()) {
                search = SesameFrontend.search(query, 0, 8, true, resultsHost, 4);
            } else {
                search = null;
            }
        } else {
            search = null;
        }
        // Checked again after the Sesame call, which may have taken time, before any rows are
        // built.
        if (!CoroutineScopeKt.isActive(coroutineScope)) {
            return new ArrayList(0);
        }
        final ArrayList arrayList3 = new ArrayList();
        SearchHost searchHost3 = this.owner;
        SearchResults sesameResults = this.$initialResults;
        arrayList3.add(searchHost3.pageHeader);
        // After the header, size is 1, so only the next row added sees size == 1 and gets style 2;
        // all later rows get 1. For example, with apps A and B, A gets 2 and B gets 1. With no app
        // matches, the first shortcut or suggestion row would get 2 instead.
        final int size = arrayList3.size();
        for (SearchHost.SearchItem searchItem : list) {
            arrayList3.add(new SearchEntry(searchHost3.theme, searchItem.item, arrayList3.size() == size ? 2 : 1));
        }
        for (SearchHost.SearchItem searchItem2 : list2) {
            // System matches always use style 3 and never take the first-row style, though they
            // still raise the size that later rows compare against.
            arrayList3.add(new SearchEntry(searchHost3.theme, searchItem2.item, 3));
        }
        if (search != null) {
            Iterable<SesameShortcut> iterable = search.shortcutResults;
            if (iterable != null) {
                for (SesameShortcut sesameShortcut : iterable) {
                    // Shortcuts that the bridge cannot map to an item are dropped silently.
                    SesameShortcutItem item = searchHost3.theme.sesame.getItem(sesameShortcut);
                    SearchEntry searchEntry = item == null ? null : new SearchEntry(searchHost3.theme, item, arrayList3.size() == size ? 2 : 1);
                    if (searchEntry != null) {
                        arrayList3.add(searchEntry);
                    }
                }
            }
        }
        if (search != null) {
            List<SesameShortcut> list3 = search.quickSearchResults;
            if (list3 != null) {
                // Only the first three quick-search results are used, and they become
                // ShortcutEntry rows, which also receive the host.
                Iterator<SesameShortcut> it3 = CollectionsKt.take(list3, 3).iterator();
                while (it3.hasNext()) {
                    SesameShortcutItem item2 = searchHost3.theme.sesame.getItem(it3.next());
                    ShortcutEntry shortcutEntry =item2 == null ? null : new ShortcutEntry(searchHost3, searchHost3.theme, item2, arrayList3.size() == size ? 2 : 1);
                    if (shortcutEntry != null) {
                        arrayList3.add(shortcutEntry);
                    }
                }
            }
        }
        // Initial suggestions are added whatever the query length, even when the Sesame search was
        // skipped.
        if (sesameResults != null) {
            Iterable<SesameShortcut> iterable2 = sesameResults.suggestions;
            if (iterable2 != null) {
                for (SesameShortcut sesameShortcut2 : iterable2) {
                    SesameShortcutItem item3 = searchHost3.theme.sesame.getItem(sesameShortcut2);
                    SearchEntry searchEntry2 = item3 == null ? null : new SearchEntry(searchHost3.theme, item3, arrayList3.size() == size ? 2 : 1);
                    if (searchEntry2 != null) {
                        arrayList3.add(searchEntry2);
                    }
                }
            }
        }
        if (!shortQuery) {
            arrayList3.add(new SearchPageFooter(searchHost3.theme, searchHost3));
        }
        return arrayList3;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        SearchSuspend searchSuspend = new SearchSuspend(this.owner, this.$query, this.$initialResults, (Continuation) continuation);
        // The scope passed in is kept in result so that invokeSuspend can test for cancellation.
        searchSuspend.result = obj;
        return (Continuation<Unit>) (Continuation) searchSuspend;
    }

    @Override
    public Object invoke(Object obj, Object continuation) {
        // The first argument must be a CoroutineScope; the cast fails for anything else.
        return ((SearchSuspend) (Continuation) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}

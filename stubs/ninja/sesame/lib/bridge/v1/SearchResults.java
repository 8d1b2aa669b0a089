package ninja.sesame.lib.bridge.v1;

import java.util.List;

/** Stand-in for the Sesame app's bridge library: the result lists of one search. */
public class SearchResults {
    public List<SesameShortcut> shortcutResults;
    public List<SesameShortcut> quickSearchResults;
    public List<SesameShortcut> suggestions;

    public SearchResults(List<SesameShortcut> shortcutResults, List<SesameShortcut> quickSearchResults,
            List<SesameShortcut> suggestions) {
        this.shortcutResults = shortcutResults;
        this.quickSearchResults = quickSearchResults;
        this.suggestions = suggestions;
    }
}

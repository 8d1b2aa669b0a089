package app.launcher;

/**
 * A quick search that the Sesame app offers, as a row of the search page (SearchSuspend); style
 * as SearchEntry's. (In Kotlin, ShortcutEntry is the typealias of ShortcutItem in ShortcutTasks.kt.)
 */
public final class ShortcutEntry implements LauncherEntry {
    public final SearchHost host;
    public final AppComponent theme;
    /**
     * Private: the row hands it out only through getItem, as the LauncherItem it shows.
     */
    private final SesameShortcutItem item;
    public final int style;

    public ShortcutEntry(SearchHost host, AppComponent theme, SesameShortcutItem item, int style) {
        this.host = host;
        this.theme = theme;
        this.item = item;
        this.style = style;
    }

    @Override
    public LauncherItem getItem() {
        return item;
    }
}

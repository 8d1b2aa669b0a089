package app.launcher;

/**
 * A list row built from a launcher item (createItem builds it anew); the row factory builds the
 * row again around a fresh item when the item's app or rank changes.
 */
public interface FactoryItem extends ItemFactory {
    /**
     * Returns a new row around item; owner is the launcher component.
     */
    ListItem withItem(AppComponent owner, LauncherItem item);
}

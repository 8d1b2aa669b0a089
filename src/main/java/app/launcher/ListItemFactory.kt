package app.launcher

/** Builds the home list's rows. */
class ListItemFactory {
    /** The desktop row of a provided saved item. */
    fun create(owner: AppComponent, provided: Provided): ListItem = ProvidedItem(owner, provided)

    /** The row again, around a freshly built launcher item. */
    fun wrap(owner: AppComponent, item: FactoryItem): ListItem = item.withItem(owner, item.createItem())
}

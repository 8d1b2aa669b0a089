package app.launcher

/** Builds the home list's rows. */
class ListItemFactory {
    /** The desktop row of a provided saved item. */
    fun create(owner: AppComponent, provided: Provided): ListItem = ProvidedItem(owner, provided)

    /** The row of a toolbar row's saved item, at its type and place. */
    fun create(owner: AppComponent, row: ItemRow): ListItem = create(owner, Provided(row.item, row.getViewType(), row.id))

    /** The row again, around a freshly built launcher item. */
    fun wrap(owner: AppComponent, item: FactoryItem): ListItem = item.withItem(owner, item.createItem())
}

package app.launcher;

/** An icon store entry's key: its id under a user id (0: the launcher's own user). */
public final class ItemKey {
    /** The key of the pages that edit a selection of items. */
    public static final ItemKey EDIT_FEED = new ItemKey(9, 0);

    /**
     * No equals or hashCode, so two keys with the same fields are different keys in a map or set.
     */
    public final int id;
    public final int userId;

    public ItemKey(int id, int userId) {
        this.id = id;
        this.userId = userId;
    }
}

package app.launcher;

public final class ItemDefaults {
    /** The category of items that name none. */
    public static final ItemCategory category = ItemCategory.standard;
}

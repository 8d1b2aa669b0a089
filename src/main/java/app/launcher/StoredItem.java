package app.launcher;

/** An item as an ItemListStore keeps it. */
public interface StoredItem {
}

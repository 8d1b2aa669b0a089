package app.launcher;

/** The key an ItemListStore keeps a list of items under. */
public interface StoreKey {
}

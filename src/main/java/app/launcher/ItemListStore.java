package app.launcher;

import java.util.List;

/** Where the items kept under a key are read and written. */
public interface ItemListStore {
    List<StoredItem> getItems(StoreKey key);

    /**
     * Writes the items under the key that getItems reads them by.
     */
    void setItems(StoreKey key, List<StoredItem> items);
}

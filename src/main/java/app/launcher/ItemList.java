package app.launcher;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The items of a list adapter, in order. An update replaces the item that is the same one
 * (isItemSame) and rebinds its row when its content changed.
 */
public final class ItemList<T extends AdapterBase.ItemContract> implements Iterable<T> {
    public final RecyclerView.Adapter<?> adapter;
    public final List<T> list = new ArrayList<>();
    public int size;

    public ItemList(RecyclerView.Adapter<?> adapter, List<? extends T> items) {
        this.adapter = adapter;
        if (items != null) {
            list.addAll(items);
        }
        size = list.size();
    }

    public T get(int index) {
        return list.get(index);
    }

    @Override
    public Iterator<T> iterator() {
        return list.iterator();
    }

    public void update(T item) {
        for (int i = 0; i < size; i++) {
            T old = list.get(i);
            if (old.isItemSame(item)) {
                list.set(i, item);
                if (!old.compareToWithoutType(item)) {
                    adapter.notifyItemChanged(i);
                }
                return;
            }
        }
    }

    public void updateAll(List<? extends T> items) {
        for (T item : items) {
            update(item);
        }
    }
}

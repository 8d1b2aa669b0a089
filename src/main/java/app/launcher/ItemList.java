package app.launcher;

import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The items of a list adapter, in order (SortedItems, as the options sheet names it). The given
 * items keep their order; an added item goes in its sorted place (compareTo) or replaces the one
 * of equal order that is the same item (isItemSame). The adapter's rows are told of each change.
 */
public final class ItemList<T extends AdapterBase.ItemContract> implements Iterable<T> {
    /**
     * Rows are told of update() changes through this adapter directly; add() goes through the
     * callback.
     */
    public final RecyclerView.Adapter<?> adapter;
    public final ListUpdateCallback callback;
    /**
     * Only slots below size hold items; the rest is spare capacity that stays null until an add
     * fills it.
     */
    public Object[] data;
    public int size;
    private boolean mutating;

    public ItemList(RecyclerView.Adapter<?> adapter, List<? extends T> items) {
        this.adapter = adapter;
        this.callback = new AdapterListUpdateCallback(adapter);
        int count = items == null ? 0 : items.size();
        // Room for at least ten items, so a short list doesn't grow on its first adds: 3 items get
        // 10 slots, 25 items get 25. A null list starts empty.
        data = new Object[Math.max(10, count)];
        for (int i = 0; i < count; i++) {
            data[i] = items.get(i);
        }
        size = count;
    }

    @SuppressWarnings("unchecked")
    public T get(int index) {
        // Checked against size, not data.length, so the spare slots are never returned.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index " + index + ", size " + size);
        }
        return (T) data[index];
    }

    @Override
    @SuppressWarnings("unchecked")
    public Iterator<T> iterator() {
        // Only the first size slots are iterated, which keeps the null spare slots out. The double
        // cast is needed because the backing list holds Objects.
        return (Iterator<T>) (Iterator<?>) Arrays.asList(data).subList(0, size).iterator();
    }

    public void update(T item) {
        // Only the first same item is replaced, in place. Its sorted position is not recalculated,
        // and an item that isn't held is not added.
        for (int i = 0; i < size; i++) {
            T old = get(i);
            if (old.isItemSame(item)) {
                data[i] = item;
                // The row is rebound only when its content differs, so an unchanged item costs no
                // redraw.
                if (!old.hasSameContent(item)) {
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

    /** Puts the item in its sorted place, or in the place of the same item. */
    public void add(T item) {
        checkNotMutating();
        mutating = true;
        try {
            // Only an item of equal order that is also the same item counts as already held.
            int same = findIndex(item, data, 0, size, 1);
            if (same != -1) {
                Object old = data[same];
                data[same] = item;
                if (!((T) old).hasSameContent(item)) {
                    callback.onChanged(same, 1, null);
                }
                return;
            }
            int index = 0;
            // The new item goes after every held item that orders at or before it, so items of
            // equal order keep the order they were added in.
            while (index < size && ((T) data[index]).compareTo(item) <= 0) {
                index++;
            }
            if (size == data.length) {
                // Full arrays double: the 11th add into 10 slots grows the array to 20. Size is at
                // least ten here, so the new length is never zero.
                data = Arrays.copyOf(data, size * 2);
            }
            // Moves the tail up one slot to open data[index]; nothing moves when index equals
            // size.
            System.arraycopy(data, index, data, index + 1, size - index);
            data[index] = item;
            size++;
            callback.onInserted(index, 1);
        } finally {
            mutating = false;
        }
    }

    public void addAll(Collection<? extends T> items) {
        // Each item is placed and announced on its own, one insert or change at a time.
        for (T item : items) {
            add(item);
        }
    }

    /**
     * The index of the same item among those of equal order in data[left, right), or -1. The kind
     * of lookup (1 add, 2 removal) finds the same way here.
     */
    @SuppressWarnings("unchecked")
    public int findIndex(T item, Object[] data, int left, int right, int kind) {
        for (int i = left; i < right; i++) {
            T other = (T) data[i];
            // Both tests must hold. A same item whose order now differs from the held one is not
            // matched, so add inserts it as a new row.
            if (other.compareTo(item) == 0 && other.isItemSame(item)) {
                return i;
            }
        }
        return -1;
    }

    /** A change may not start while another one is telling the adapter of itself. */
    public void checkNotMutating() {
        // Only add sets the flag, so an add started from within its own adapter callback throws
        // here.
        if (mutating) {
            throw new IllegalStateException("Data cannot be mutated in the middle of a batch update operation such as addAll or replaceAll.");
        }
    }
}

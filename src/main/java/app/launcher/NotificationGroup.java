package app.launcher;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of notifications and the item that represents it (picked by DispatchRunnable's group
 * kind, which tells the store's listener whether the representative's content changed).
 */
public final class NotificationGroup {
    public final int id;
    public final NotificationHub store;
    /**
     * The list is final: it is created once and filled in place.
     */
    public final List<NotificationItem> items = new ArrayList<>();
    public NotificationItem selected;
    /** A change not yet told to a listener. */
    public boolean changed;
    public boolean ready;
    /** Whether a pick is waiting to run. */
    public boolean pending;

    public NotificationGroup(int id, NotificationHub store) {
        this.id = id;
        this.store = store;
    }
}

package app.launcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The list pages that follow the home list's items: each observer is told when it is added.
 */
public final class ItemListener {
    public final List<Observer> listeners = new ArrayList<>();

    /** The number of columns of the home list's grid. */
    public int spanCount = 1;

    /** Adds the observer and tells it so; with attachNow it is also attached at once. */
    public final void addListener(Observer observer, boolean attachNow) {
        // The observer is listed before it is told, so it finds itself in listeners. Nothing stops
        // a duplicate, which would be told twice.
        listeners.add(observer);
        observer.onListenerAdded(this);
        // onListenerAdded always runs before onAttachListener.
        if (attachNow) {
            observer.onAttachListener(this);
        }
    }

    public interface Observer {
        void onAttachListener(ItemListener itemListener);

        void onDataChanged(ActiveSessionSource activeSessionSource, List<? extends LauncherItem> list,
                List<? extends LauncherItem> list2, Collection<? extends LauncherItem> collection,
                Collection<? extends LauncherItem> collection2, boolean z);

        void onListenerAdded(ItemListener itemListener);

        /** The list's settings (its spanCount) changed. */
        default void onSettingsChanged(ItemListener itemListener) {
        }
    }
}

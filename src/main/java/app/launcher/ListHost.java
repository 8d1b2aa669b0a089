package app.launcher;

import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

/** A list view inside a child view of its parent; DispatchRunnable's list kind takes both down. */
public final class ListHost {
    public final RecyclerView recyclerView;
    public final ViewGroup parent;
    public final View child;

    public ListHost(RecyclerView recyclerView, ViewGroup parent, View child) {
        this.recyclerView = recyclerView;
        this.parent = parent;
        this.child = child;
    }
}

package app.launcher;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder and item types of the list adapters (SheetAdapter).
 */
public interface AdapterBase {
    abstract class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * An item of an ItemList. getArity is its view type: the layout that shows it.
     */
    interface ItemContract extends Comparable<Object> {
        int getArity();

        /** The same item, perhaps with other content. */
        boolean isItemSame(Object other);

        /** The same content: no rebind needed. */
        boolean compareToWithoutType(Object other);
    }
}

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
     * An item of an ItemList. getLayoutId is its view type: the layout that shows it.
     */
    interface ItemContract extends Comparable<Object> {
        /**
         * Equal layout ids mean equal view types, so the holders of one layout are recycled
         * between the items that use it.
         */
        int getLayoutId();

        /** The same item, perhaps with other content. */
        boolean isItemSame(Object other);

        /** The same content: no rebind needed. */
        boolean hasSameContent(Object other);
    }
}

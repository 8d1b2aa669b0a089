package app.launcher;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.jvm.functions.Function2;

/**
 * A list adapter whose items give their own row layout (getLayoutId); the subclass makes the holder
 * for each layout.
 */
public abstract class SheetAdapter<T extends AdapterBase.ItemContract> extends RecyclerView.Adapter<AdapterBase.ViewHolder> {
    public final Class<T> itemClass;
    public final ItemList<T> items;

    public SheetAdapter(Class<T> itemClass, List<? extends T> list) {
        this.itemClass = itemClass;
        this.items = new ItemList<>(this, list);
    }

    public abstract AdapterBase.ViewHolder newViewHolder(View view, int viewType);

    @Override
    public int getItemCount() {
        return items.size;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the layout resource id, so onCreateViewHolder can inflate it directly,
        // and items sharing a layout share holders.
        return items.get(position).getLayoutId();
    }

    @Override
    public AdapterBase.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return newViewHolder(view, viewType);
    }

    /**
     * newViewHolder must return a BaseViewHolder of T, or this cast fails when binding.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(AdapterBase.ViewHolder holder, int position) {
        ((BaseViewHolder<T>) holder).bind(items.get(position));
    }

    /** Rebinds the row at position. */
    public void selectItem(int position) {
        notifyItemChanged(position);
    }

    /** A click on view calls onClick with the view and the item at the holder's position. */
    public void setClickHandler(BaseViewHolder<?> holder, View view, Function2<? super View, Object, ?> onClick) {
        view.setOnClickListener(clicked -> {
            // The position is read at click time, so a moved row still hits the right item. A
            // click during removal (NO_POSITION) is dropped.
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                onClick.invoke(clicked, items.get(position));
            }
        });
    }

    public abstract class BaseViewHolder<Item> extends AdapterBase.ViewHolder {
        public final View rootView;

        public BaseViewHolder(View view) {
            super(view);
            this.rootView = view;
        }

        public abstract void bind(Item item);
    }
}

package app.launcher;

import android.view.View;

/**
 * A card of a list shown in a home list holder (ItemWindow): its view type, id and flags, title
 * and description. Once in a list, [itemKey] is the launcher item it is listed under and
 * [dispatcher] the list, whose listener takes the card's clicks.
 */
public abstract class ViewItemBase extends ItemWindow implements ViewItem {
    public final CharSequence title;
    public final CharSequence description;
    /**
     * Null until the card is put in a list.
     */
    public LauncherItem itemKey;
    /**
     * Null until the card is put in a list, so clicks have no listener before that.
     */
    public Dispatcher dispatcher;

    public ViewItemBase(AppComponent app, int viewType, int id, int flags, CharSequence title, CharSequence description) {
        super(app, viewType, id);
        // flags belongs to ItemWindow and is not one of its constructor arguments, so it is set
        // after super.
        this.flags = flags;
        this.title = title;
        this.description = description;
    }

    /** The list that shows the cards. */
    public static final class Dispatcher {
        public Listener listener;
    }

    public interface Listener {
        /** A card's view was clicked; key is the launcher item the card is listed under. */
        void dispatch(LauncherItem key, ViewItem item, View view);
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public CharSequence getDescription() {
        return description;
    }

    /** The card this one wraps, if any. */
    public ViewItem getDelegate() {
        // A plain card wraps nothing.
        return null;
    }

    @Override
    public final void bind(ViewHolder holder) {
        bindViewHolder(holder);
    }

    @Override
    public final void onBind(ViewHolder holder, View view) {
        // Final, so subclasses wire their clicks in handleClick.
        handleClick(holder, view);
    }

    public void bindViewHolder(ViewHolder viewHolder) {
    }

    public void handleClick(ViewHolder viewHolder, View view) {
    }
}

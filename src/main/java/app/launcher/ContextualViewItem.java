/*
 * A list item that wraps another ViewItem together with a NotificationItem host: it copies the
 * wrapped item's title, description and index, writes index changes through to it, binds and
 * handles clicks only for NotificationViewHolder, and lets the host decide key id 16.
 */
package app.launcher;

import android.view.View;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ContextualViewItem extends ViewItemBase implements ClickableItem, KeyedItem {
    public static final Factory Companion = new Factory(null);
    public final ViewItem delegate;
    public final NotificationItem host;
    public int index;

    public ContextualViewItem(AppComponent appComponent, ViewItem viewItem, NotificationItem notificationItem, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        super(appComponent, 4, i, i2, viewItem.getTitle(), viewItem.getDescription());
        this.delegate = viewItem;
        this.host = notificationItem;
        this.index = viewItem.getIndex();
        // Wrapping another ContextualViewItem fails with IllegalStateException; otherwise bit 1 is
        // set in the inherited flags.
        if(!(viewItem instanceof ContextualViewItem)) {
            flags |= 1;
            return;
        }
        throw new IllegalStateException("Check failed.".toString());
    }

    @Override
    public final ViewItem getDelegate() {
        return this.delegate;
    }

    @Override
    public final int getIndex() {
        return this.index;
    }

    @Override
    public final void setIndex(int i) {
        // The wrapped item is updated first, then the local copy, so both are given i.
        this.delegate.setIndex(i);
        this.index = i;
    }

    @Override
    public final void bindViewHolder(ViewHolder viewHolder) {
        // Any other holder type fails with IllegalArgumentException before base binding runs; the
        // host then binds its content under itemKey.
        if(!(viewHolder instanceof NotificationViewHolder)) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        super.bindViewHolder(viewHolder);
        this.host.bindContent(this.itemKey, ((NotificationViewHolder)viewHolder));
    }

    @Override
    public final void handleClick(ViewHolder viewHolder, View view) {
        // A wrong holder type is reported to CrashReporter with position, item type and class
        // name, and the click is dropped instead of throwing.
        if(!(viewHolder instanceof NotificationViewHolder)) {
            CrashReporter.report(new ClassCastException("Vh at AP:" + viewHolder.getPosition() + '|' + "LP:" + viewHolder.getItemType() + " should be NPVh but is " + viewHolder.getClass().getSimpleName()));
            return;
        }
        // Only a click on clickTarget is dispatched with this item's key; other views go to the
        // base handling.
        if(Intrinsics.areEqual(view, ((NotificationViewHolder)viewHolder).clickTarget)) {
            this.dispatcher.listener.dispatch(this.itemKey, this, ((NotificationViewHolder)viewHolder).clickTarget);
            return;
        }
        super.handleClick(viewHolder, view);
    }

    @Override
    public final boolean hasKeyAction(int type, int id) {
        // Any id other than 16 returns false whatever the type; for 16 the host's canDismiss
        // decides.
        if(id != 16) {
            return false;
        }
        return this.host.canDismiss(this.dispatcher);
    }

    public static final class Factory {
        public Factory(DefaultConstructorMarker marker) {}
    }

}

/*
 * A completion callback that removes a view holder from an AnimationManager's tracking once its
 * item animation is done.
 */
package app.launcher;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.functions.Function1;

public final class RemoveItemAction extends AbstractArityFunction implements Function1 {
    public final AnimationManager manager;
    public final RecyclerView.ViewHolder holder;

    public RemoveItemAction(AnimationManager manager, RecyclerView.ViewHolder viewHolder) {
        super(1);
        this.manager = manager;
        this.holder = viewHolder;
    }

    @Override
    public Object invoke(Object o) {
        // Unboxes the argument, so it must be a non-null Boolean; true hides the item view before
        // removal is scheduled.
        if ((Boolean) o) {
            this.manager.hideView(this.holder.itemView);
        }
        this.manager.scheduleRemoval(this.holder);

        // Animations are finished here only when the manager reports that none are still running.
        if (!this.manager.isAnimating()) {
            this.manager.finishAnimations();
        }

        this.manager.holders.remove(this.holder);
        return kotlin.Unit.INSTANCE;
    }
}

/*
 * Builds a selectable media tile from the home_tile_media layout and routes clicks on its play,
 * previous and next buttons to the given listener. Shadowed play and pause drawables are made once
 * and kept in fields, while the skip icons are set on their buttons right away. The previous icon
 * reuses the skip-next drawable, turned by 180 degrees through its shared state and invalidated so
 * the turn is redrawn.
 */
package app.launcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import dralalio.launcher.R;

public final class MediaTileViewHolder extends HomeTileViewHolder {
    /**
     * Kept for later use; the constructor does not set either one on the play button, so it starts
     * with whatever the layout gives it.
     */
    public final ShadowConfig playDrawable;
    public final ShadowConfig pauseDrawable;
    public final ImageView playButton;

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public String toString() {
        return StringConcat.finish(LogBuilder.start("MVh{"), super.toString(), "}");
    }

    public MediaTileViewHolder(TileClickListener listener, ViewGroup viewGroup) {
        // The tile view is inflated without being attached to the parent; the parent is passed
        // only so its layout parameters apply.
        super(listener, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_tile_media, viewGroup, false), true, 1);
        View view = this.itemView;
        Context context = view.getContext();
        ShadowConfig.Companion companion = ShadowConfig.Companion;
        this.playDrawable = ShadowConfig.Companion.createDefault(companion, R.drawable.ic_play_circled_48dp, context, 0.0f, 4);
        this.pauseDrawable = ShadowConfig.Companion.createDefault(companion, R.drawable.ic_pause_circled_48dp, context, 0.0f, 4);
        this.playButton = view.findViewById(R.id.action_play);
        ImageView previousButton = view.findViewById(R.id.action_skip_previous);
        ImageView nextButton = view.findViewById(R.id.action_skip_next);
        boolean rotated = false;
        // The "previous" icon is the "next" icon turned by 180 degrees.
        ShadowConfig previousDrawable = ShadowConfig.Companion.createDefault(companion, R.drawable.ic_skip_next_24dp, context, 0.0f, 4);
        ShadowConfig.State state = previousDrawable.state;
        // The check means the cache reset and redraw happen only when the angle actually changes.
        if (180.0f == state.rotation) {
            rotated = true;
        }
        if (!rotated) {
            state.rotation = 180.0f;
            // The cache is dropped so that no render made at the old angle is reused.
            state.cache = null;
            previousDrawable.invalidateSelf();
        }
        previousButton.setImageDrawable(previousDrawable);
        // A separate drawable is made for the next button, so rotating the previous one cannot
        // affect it.
        nextButton.setImageDrawable(ShadowConfig.Companion.createDefault(companion, R.drawable.ic_skip_next_24dp, context, 0.0f, 4));
        // All three buttons share this holder as their click source, so the listener tells them
        // apart by the view it receives.
        listener.bindClick(this, this.playButton);
        listener.bindClick(this, previousButton);
        listener.bindClick(this, nextButton);
    }
}

package app.launcher;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/** Animates the removal of list rows: the holders it tracks until their removal has run. */
public abstract class AnimationManager {
    /**
     * A set, so a holder scheduled twice is tracked once.
     */
    public final Set<RecyclerView.ViewHolder> holders = new HashSet<>();

    public abstract void hideView(View view);

    public abstract void scheduleRemoval(RecyclerView.ViewHolder holder);

    public abstract boolean isAnimating();

    public abstract void finishAnimations();
}

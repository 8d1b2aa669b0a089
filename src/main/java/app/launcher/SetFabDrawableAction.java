/*
 * A zero-argument action that puts a drawable on a floating action button. It then reapplies the
 * current tint from the host's store, if one exists, so the new drawable is tinted.
 */
package app.launcher;

import android.graphics.drawable.Drawable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import core.FabIconObserver;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class SetFabDrawableAction extends AbstractArityFunction implements Function0 {
    public final FloatingActionButton button;
    public final Drawable drawable;
    public final FabIconObserver host;

    public SetFabDrawableAction(FloatingActionButton button, Drawable drawable, FabIconObserver host) {
        super(0);
        this.button = button;
        this.drawable = drawable;
        this.host = host;
    }

    @Override
    public Object invoke() {
        this.button.setImageDrawable(this.drawable);
        ColorTint tint = this.host.state.store.getCurrentTint();
        // With no current tint, the drawable is left as set.
        if (tint != null) {
            this.host.applyTint(this.button, tint);
        }
        return Unit.INSTANCE;
    }
}

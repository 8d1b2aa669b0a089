package app.launcher;

import android.view.View;

public final class ViewActionLambda extends AbstractArityFunction implements Function2 {
    public final boolean $dismissSlide;
    public final int $viewId;

    public ViewActionLambda(boolean z, int i) {
        super(2);
        this.$dismissSlide = z;
        this.$viewId = i;
    }

    @Override
    public final Object invoke(Object object, Object object1) {
        ScopeHolder dialogContext = (DialogContext)object;
        View view = (View)object1;
        // The block runs in the dialog's coroutine scope, so it ends if that scope is cancelled;
        // the 3 is the default mask, so context and start mode use their defaults.
        CoroutinesKt.launch(dialogContext.coroutineScope, null, 0, new ViewActionBlock(this.$dismissSlide, view, this.$viewId, null), 3, null);
        return Unit.INSTANCE;
    }
}

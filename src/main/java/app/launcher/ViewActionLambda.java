package app.launcher;

import android.view.View;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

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
        DialogContext dialogContext = (DialogContext)object;
        View view = (View)object1;
        // The block runs in the dialog's coroutine scope, so it ends if that scope is cancelled;
        // the 3 is the default mask, so context and start mode use their defaults.
        BuildersKt.launch(dialogContext.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ViewActionBlock(this.$dismissSlide, view, this.$viewId, null));
        return Unit.INSTANCE;
    }
}

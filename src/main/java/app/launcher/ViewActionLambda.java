package app.launcher;

import android.view.View;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class ViewActionLambda extends AbstractArityFunction implements Function2 {
    public final boolean loop;
    public final int animationRes;

    public ViewActionLambda(boolean loop, int animationRes) {
        super(2);
        this.loop = loop;
        this.animationRes = animationRes;
    }

    @Override
    public final Object invoke(Object object, Object object1) {
        DialogContext dialogContext = (DialogContext)object;
        View view = (View)object1;
        // The block runs in the dialog's coroutine scope, so it ends if that scope is cancelled;
        // context and start mode are the defaults.
        BuildersKt.launch(dialogContext.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ViewActionBlock(this.loop, view, this.animationRes, null));
        return Unit.INSTANCE;
    }
}

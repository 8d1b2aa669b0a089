/*
 * Suspend lambda of arity two that, when run, executes the sheet's presenter action once and
 * completes with Unit. Both create and invoke build a fresh instance bound to the given
 * continuation that shares the same sheet. invoke then runs the body at once, and the body has no
 * suspension point.
 */
package app.launcher;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;

public final class CoroutineTask extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AppOptionsSheet sheet;

    public CoroutineTask(AppOptionsSheet appOptionsSheet, Continuation<? super CoroutineTask> continuation) {
        super(2, (Continuation) continuation);
        this.sheet = appOptionsSheet;
    }


    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new CoroutineTask(this.sheet, (Continuation) continuation);
    }


    @Override
    public Object invoke(Object scope, Object continuation) {
        Object obj;
        CoroutineTask CoroutineTask = new CoroutineTask(this.sheet, (Continuation) continuation);
        obj = Unit.INSTANCE;
        CoroutineTask.invokeSuspend(obj);
        return obj;
    }


    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed result passed in is rethrown here, so the action runs only when resumption
        // succeeded.
        ResultKt.throwOnFailure(obj);
        this.sheet.presenter.action.run();
        return Unit.INSTANCE;
    }
}

/*
 * Runs a Callable as the body of a two-argument suspend lambda. create binds a fresh instance to
 * the given continuation, invoke builds one and runs its body at once, and invokeSuspend calls the
 * callable directly on the calling thread. Failures reach the caller as thrown exceptions, checked
 * ones included.
 */
package app.launcher;

import java.util.concurrent.Callable;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "androidx.room.CoroutinesRoom$Companion$execute$2", f = "CoroutinesRoom.kt", l = {}, m = "invokeSuspend")
public final class CoroutinesRoomCallable extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Callable $callable;

    public CoroutinesRoomCallable(Callable callable, Continuation continuation) {
        super(2, continuation);
        this.$callable = callable;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume result is thrown here, before the callable runs.
        ResultKt.throwOnFailure(obj);
        try {
            return this.$callable.call();
        } catch (Exception thrown) {
            // rethrow is declared to return RuntimeException so this throw statement ends the path
            // for the compiler; the call itself already throws the original exception.
            throw rethrow(thrown);
        }
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Each create yields a new instance sharing the same callable, so one lambda can be
        // started more than once.
        return (Continuation<Unit>) (Continuation) new CoroutinesRoomCallable(this.$callable, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        try {
            // The first argument is ignored; only the continuation is carried into the new
            // instance.
            return ((CoroutinesRoomCallable) (Continuation) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

package app.launcher;

import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Stand-in for kotlinx.coroutines' Channel, which Java code can't implement: the members that
 * this project's copy of its channel coroutine forwards.
 */
public interface Channel<E> {
    void cancel(CancellationException cause);

    boolean close(Throwable cause);

    Object receive(Continuation<? super E> continuation);

    Object trySend(E element);

    Object send(E element, Continuation<? super Unit> continuation);

    Object receiveCatching(Continuation<? super Result<? extends E>> continuation);

    SelectClause<Result<E>> onReceiveCatching();
}

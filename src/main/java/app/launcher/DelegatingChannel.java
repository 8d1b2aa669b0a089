/*
 * Channel wrapper that forwards sending, receiving and closing to a delegate Channel while keeping
 * its own job state through AbstractChannel. Cancellation first passes the converted exception to
 * the delegate, then records it on this wrapper with completeCancellation, so both end cancelled
 * with the same cause.
 */
package app.launcher;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.JobCancellationException;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.Continuation;
import kotlin.Unit;

public class DelegatingChannel<E> extends AbstractChannel<Unit> implements Channel<E> {
    public final Channel<E> delegate;

    public DelegatingChannel(CoroutineContext config, Channel<E> channel, boolean initParentJob, boolean active) {
        super(config, initParentJob, active);
        this.delegate = channel;
    }

    @Override
    public void cancelInternal(Throwable th) {
        // The cause is converted through ChannelUtils.toCancellationException once, and that one
        // object goes to both the delegate and this wrapper.
        CancellationException cancellationException = ChannelUtils.toCancellationException(this, th, null, 1, null);
        this.delegate.cancel(cancellationException);
        completeCancellation(cancellationException);
    }

    @Override
    public final void cancel(CancellationException cancellationException) {
        Object state = getState();
        boolean finished = true;
        // The state counts as finished when it is CompletedExceptionally or an Incomplete that is
        // no longer active; any other state, including an active Incomplete, lets the cancel go
        // ahead.
        if (!(state instanceof CompletedExceptionally) && (!(state instanceof ChannelUtils.Incomplete) || ((ChannelUtils.Incomplete) state).isActive())) {
            finished = false;
        }
        // Already closed or being cancelled: nothing more to do
        if (finished) {
            return;
        }
        // With no exception supplied, a JobCancellationException carrying the default message and
        // this channel is created, so the delegate never receives a null cause.
        if (cancellationException == null) {
            cancellationException = new JobCancellationException(defaultMessage(), null, this);
        }
        CancellationException cancellationException2 = ChannelUtils.toCancellationException(this, cancellationException, null, 1, null);
        this.delegate.cancel(cancellationException2);
        completeCancellation(cancellationException2);
    }

    @Override
    public boolean close(Throwable th) {
        return this.delegate.close(th);
    }

    @Override
    public Object receive(Continuation<? super E> continuation) {
        return this.delegate.receive(continuation);
    }

    @Override
    public Object trySend(E e) {
        return this.delegate.trySend(e);
    }

    @Override
    public Object send(E e, Continuation<? super Unit> continuation) {
        return this.delegate.send(e, continuation);
    }

    @Override
    public Object receiveCatching(Continuation<? super Result<? extends E>> continuation) {
        return this.delegate.receiveCatching(continuation);
    }

    @Override
    public SelectClause<Result<E>> onReceiveCatching() {
        return this.delegate.onReceiveCatching();
    }
}

package app.launcher;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.AbstractCoroutine;

/**
 * Stand-in for kotlinx.coroutines' ChannelCoroutine base, on the real AbstractCoroutine: the
 * job-state members that this project's copy calls under its own names.
 */
public abstract class AbstractChannel<T> extends AbstractCoroutine<T> {
    public AbstractChannel(CoroutineContext parentContext, boolean initParentJob, boolean active) {
        super(parentContext, initParentJob, active);
    }

    public Object getState() {
        return getState$kotlinx_coroutines_core();
    }

    public String defaultMessage() {
        return cancellationExceptionMessage();
    }

    public void completeCancellation(CancellationException cause) {
        cancelCoroutine(cause);
    }
}

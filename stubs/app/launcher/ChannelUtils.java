package app.launcher;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.JobSupport;

/** Stand-in for kotlinx.coroutines' internal cancellation helpers that its channel coroutine uses. */
public final class ChannelUtils {
    /** The cause itself when it is a CancellationException, else one made by the job around it. */
    public static CancellationException toCancellationException(JobSupport job, Throwable cause, String message, int defaultsMask, Object marker) {
        return cause instanceof CancellationException ? (CancellationException) cause : job.defaultCancellationException$kotlinx_coroutines_core(message, cause);
    }

    /** A job state that is not final yet. */
    public interface Incomplete {
        boolean isActive();
    }
}

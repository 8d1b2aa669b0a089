package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.tasks.ZUpWdrij5irPF16224du9fe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskCompletionTest {
    @Test
    public void firstCompletionWinsAndTellsTheListeners() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        List<ZUpWdrij5irPF16224du9fe<?>> told = new ArrayList<>();
        // Records each call to the listeners of source.source.mmoO1f5Vdt9NnIYhuTUHSp.
        source.source.mmoO1f5Vdt9NnIYhuTUHSp.listeners.add(told::add);

        assertTrue(source.trySetResult("done"));
        // Only the first try completes. Later results or exceptions return false and change
        // nothing.
        assertFalse(source.trySetException(new IllegalStateException()));
        assertFalse(source.trySetResult("again"));
        assertEquals("done", source.source.foJLfNOO4cwflPoEwYjSaVl);
        assertNull(source.source.VhMVzZPdEXqe7Fgar);
        // The listeners hear of the completion once, not once per try.
        assertEquals(1, told.size());

        TaskCompletionSource<String> failing = new TaskCompletionSource<>();
        try {
            // A null exception throws before anything is set. OhF2F8LPOTj stays false, and a real
            // exception afterwards still succeeds.
            failing.trySetException(null);
            fail();
        } catch (NullPointerException expected) {
        }
        assertFalse(failing.source.OhF2F8LPOTj);
        Exception failure = new IllegalStateException();
        assertTrue(failing.trySetException(failure));
        assertSame(failure, failing.source.VhMVzZPdEXqe7Fgar);
    }

    @Test
    public void cancelAllFailsTheMarkedOrAllPendingResultsAndTasks() {
        PendingResultRegistry registry = new PendingResultRegistry();
        com.google.android.gms.tasks.TaskCompletionSource<String> kept = new com.google.android.gms.tasks.TaskCompletionSource<>();
        com.google.android.gms.tasks.TaskCompletionSource<String> marked = new com.google.android.gms.tasks.TaskCompletionSource<>();
        BasePendingResult<Status> pending = new BasePendingResult<Status>(Looper.getMainLooper()) {
            @Override
            protected Status createFailedResult(Status status) {
                // The status itself is the failed result, so readiness can be checked once it
                // fails.
                return status;
            }
        };
        // The Boolean marks entries that cancelAll(false) also fails. Unmarked ones fail only with
        // true.
        registry.pendingTasks.put(kept, false);
        registry.pendingTasks.put(marked, true);
        registry.pendingResults.put(pending, false);

        // With false, only marked entries fail. kept and pending stay open.
        registry.cancelAll(false, Status.RESULT_INTERRUPTED);
        assertFalse(kept.getTask().isComplete());
        assertFalse(pending.isReady());
        assertEquals(Status.RESULT_INTERRUPTED, ((ApiException) marked.getTask().getException()).getStatus());

        // With true, every remaining entry fails with the given status.
        registry.cancelAll(true, Status.RESULT_TIMEOUT);
        assertEquals(Status.RESULT_TIMEOUT, ((ApiException) kept.getTask().getException()).getStatus());
        assertTrue(pending.isReady());
    }
}

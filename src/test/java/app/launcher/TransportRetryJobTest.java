package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.datatransport.runtime.backends.BackendResponse;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

/** The upload step's outcome: a transient error keeps the events for a retry, success marks them sent. */
public class TransportRetryJobTest {
    private final EventStore store = new EventStore();
    private final TransportContext backend = new TransportContext("cct");
    private final List<String> scheduled = new ArrayList<>();
    /**
     * The scheduler records each call as text, and the clock always reads 1000.
     */
    private final SchedulingDependencies dependencies = new SchedulingDependencies(store, new SchedulingDependencies.Scheduler() {
        @Override public void scheduleRetry(TransportContext context, int attemptNumber) {
            scheduled.add("retry " + attemptNumber);
        }

        @Override public void scheduleNow(TransportContext context, int attemptNumber, boolean force) {
            scheduled.add("now " + attemptNumber);
        }
    }, () -> 1000L);

    @Test
    public void transientErrorRetriesWithTheNextAttempt() {
        store.persist(backend, "e1");
        // A transient error on attempt 2 keeps e1 pending and schedules attempt 3.
        new TransportRetryJob(dependencies, BackendResponse.transientError(), Collections.singletonList("e1"), backend, 2).call();
        assertTrue(store.hasPendingEvents(backend));
        assertEquals(Collections.singletonList("retry 3"), scheduled);
    }

    @Test
    public void okMarksSentAndSendsWhatIsStillPending() {
        store.persist(backend, "e1");
        store.persist(backend, "e2");
        new TransportRetryJob(dependencies, BackendResponse.ok(500), Collections.singletonList("e1"), backend, 1).call();
        // ok(500) sets the next request time to the clock plus 500: 1000 + 500 = 1500. e2 is still
        // pending, so a send is scheduled at once.
        assertEquals(Long.valueOf(1500), store.nextRequestTimes.get(backend));
        assertEquals(Collections.singletonList("now 1"), scheduled);

        scheduled.clear();
        new TransportRetryJob(dependencies, BackendResponse.fatalError(), Collections.singletonList("e2"), backend, 1).call();
        // A fatal error drops e2 too, leaves the request time at 1500 and schedules nothing.
        assertFalse(store.hasPendingEvents(backend));
        assertEquals(Long.valueOf(1500), store.nextRequestTimes.get(backend));
        assertTrue(scheduled.isEmpty());
    }
}

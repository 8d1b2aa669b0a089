/*
 * Task run by a transaction runner that records how one backend send of a batch of events went. A
 * transient error marks the batch failed and schedules a retry with the attempt number raised by
 * one. Any other status marks it sent, moves the next request time on OK, and reschedules at once
 * if events remain.
 */
package app.launcher;

import com.google.android.datatransport.runtime.backends.BackendResponse;

import java.util.Objects;

public final class TransportRetryJob implements TransactionRunner.Task {
    public final int attemptNumber;
    public final BackendResponse backend;
    public final SchedulingDependencies dependencies;
    public final Iterable decompressed;
    public final TransportContext transportContext;

    public TransportRetryJob(SchedulingDependencies dependencies, BackendResponse response, Iterable events, TransportContext transportContext, int attemptNumber) {
        this.dependencies = dependencies;
        this.backend = response;
        this.decompressed = events;
        this.transportContext = transportContext;
        this.attemptNumber = attemptNumber;
    }

    @Override
    public final Object call() {
        Objects.requireNonNull(this.dependencies);
        if(this.backend.getStatus() == BackendResponse.Status.TRANSIENT_ERROR) {
            this.dependencies.eventStore.markTransientFailure(this.decompressed);
            this.dependencies.scheduler.scheduleRetry(this.transportContext, this.attemptNumber + 1);
        }
        else {
            // Every status other than TRANSIENT_ERROR lands here and marks the batch sent, not
            // only OK.
            this.dependencies.eventStore.markEventsSent(this.decompressed);
            if(this.backend.getStatus() == BackendResponse.Status.OK) {
                EventStore eventStore = this.dependencies.eventStore;
                long now = this.dependencies.clock.now();
                // Example: now 10,000 ms and a wait of 5,000 ms store 15,000 as the next request
                // time for this context.
                eventStore.updateNextRequestTime(this.transportContext, now + this.backend.getNextRequestWaitMillis());
            }
            if(this.dependencies.eventStore.hasPendingEvents(this.transportContext)) {
                this.dependencies.scheduler.scheduleNow(this.transportContext, 1, true);
            }
        }
        return null;
    }
}

package app.launcher;

/**
 * Stand-in for the parts of Google's datatransport Uploader that its upload step reaches: the
 * event store, the work scheduler and the clock.
 */
public final class SchedulingDependencies {
    public final EventStore eventStore;
    public final Scheduler scheduler;
    public final Clock clock;

    public SchedulingDependencies(EventStore eventStore, Scheduler scheduler, Clock clock) {
        this.eventStore = eventStore;
        this.scheduler = scheduler;
        this.clock = clock;
    }

    /** datatransport's WorkScheduler: schedules the next upload attempt of a transport context. */
    public interface Scheduler {
        void scheduleRetry(TransportContext context, int attemptNumber);

        void scheduleNow(TransportContext context, int attemptNumber, boolean force);
    }
}

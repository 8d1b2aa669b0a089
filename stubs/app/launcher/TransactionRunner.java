package app.launcher;

/**
 * Stand-in for Google's datatransport SynchronizationGuard: the guard that runs a critical
 * section (a Task) over the event store in one transaction.
 */
public interface TransactionRunner {
    <T> T runCriticalSection(Task<T> task);

    /** datatransport's SynchronizationGuard.CriticalSection. */
    interface Task<T> {
        T call();
    }
}

package app.launcher;

/**
 * A scheduled reset of a flag queue (DispatchRunnable's gate kind): the run clears scheduled, then
 * every flag of the queue, and marks the queue dirty.
 */
public final class DispatchGate {
    /**
     * True while a reset is pending; the run clears it first.
     */
    public boolean scheduled;
    public final Queue queue;

    public DispatchGate(Queue queue) {
        this.queue = queue;
    }

    public static final class Queue {
        public final boolean[] flags;
        public boolean dirty;

        public Queue(int size) {
            // The size is fixed at creation and every flag starts false.
            flags = new boolean[size];
        }
    }
}

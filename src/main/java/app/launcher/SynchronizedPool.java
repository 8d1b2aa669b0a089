package app.launcher;

public class SynchronizedPool<T> extends SizedPool {
    /**
     * Acquire and release both run under this one lock, serialising all pool access through this
     * class.
     */
    public final Object lock = new Object();

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize, 1);
    }

    @Override
    public T acquire() {
        synchronized (this.lock) {
            return (T) super.acquire();
        }
    }

    @Override
    public boolean release(Object instance) {
        boolean release;
        synchronized (this.lock) {
            release = super.release(instance);
        }
        return release;
    }
}

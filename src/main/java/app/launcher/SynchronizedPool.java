/*
 * Object pool that runs acquire and release under one lock object, so several threads can share a
 * SimplePool.
 */
package app.launcher;

import androidx.core.util.Pools;

public class SynchronizedPool<T> extends Pools.SimplePool {
    public final Object lock = new Object();

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public T acquire() {
        synchronized (this.lock) {
            // Returns null when the pool is empty, as SimplePool does.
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

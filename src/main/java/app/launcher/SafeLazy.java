/*
 * A Kotlin Lazy that publishes its value with a compare-and-set. Concurrent first calls may each
 * run the initializer, but only the first stored result is ever returned.
 */
package app.launcher;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import kotlin.Lazy;
import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;

public final class SafeLazy<T> implements Lazy<T>, Serializable {
    public volatile Function0<? extends T> initializer;
    public volatile Object value;
    public static final AtomicReferenceFieldUpdater<SafeLazy, Object> VALUE_UPDATER = AtomicReferenceFieldUpdater.newUpdater(
            SafeLazy.class,
            Object.class,
            "value"
    );

    public SafeLazy(Function0<? extends T> initializer) {
        this.initializer = initializer;
        this.value = UNINITIALIZED_VALUE.INSTANCE;
    }

    @Override
    public T getValue() {
        T initializedValue = (T) this.value;
        // Fast path: any value other than the sentinel has already been published.
        if (initializedValue != UNINITIALIZED_VALUE.INSTANCE) {
            return initializedValue;
        }
        Function0<? extends T> initializerVal = this.initializer;
        boolean succeed = false;
        if (initializerVal != null) {
            T invoked = (T) initializerVal.invoke();
            // Only one thread wins the swap from the sentinel; a losing thread's computed result
            // is discarded.
            if (VALUE_UPDATER.compareAndSet(this, UNINITIALIZED_VALUE.INSTANCE, invoked)) {
                // Clearing the initializer releases its reference; callers that read null
                // afterwards fall through to the stored value.
                this.initializer = null;
                succeed = true;
                initializedValue = invoked;
            }
        }
        if (!succeed) {
            // Lost race or null initializer: read the winner's value.
            initializedValue = (T) this.value;
        }
        return initializedValue;
    }

    @Override
    public boolean isInitialized() {
        return this.value != UNINITIALIZED_VALUE.INSTANCE;
    }

    @Override
    public String toString() {
        return this.value != UNINITIALIZED_VALUE.INSTANCE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}

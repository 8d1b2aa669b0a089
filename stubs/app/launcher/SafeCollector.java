package app.launcher;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Stand-in for kotlinx.coroutines' internal SafeCollector, which Kotlin code outside the library
 * can't name: a collector bound to the context it collects in, released when collection ends.
 */
public class SafeCollector<T> {
    public final FlowCollector<T> collector;
    public CoroutineContext collectContext;

    public SafeCollector(FlowCollector<T> collector, CoroutineContext collectContext) {
        this.collector = collector;
        this.collectContext = collectContext;
    }

    public void releaseIntercepted() {
        collectContext = null;
    }
}

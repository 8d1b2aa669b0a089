package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/** The actions waiting for the activity in front (StateHolder's EventChannel). */
public final class TaskQueueFactory extends AbstractArityFunction implements Function2 {
    public static final TaskQueueFactory instance = new TaskQueueFactory();

    public TaskQueueFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // Returns the channel of the StateHolder the container resolves, so callers share it with
        // that holder.
        return ((StateHolder) ((ServiceContainer) container).resolve(Reflection.getOrCreateKotlinClass(StateHolder.class), null, null)).channel;
    }
}

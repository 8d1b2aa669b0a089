package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/** The app's Tasker plugin (core.TaskerIntegration), as the component holds it. */
public final class TaskerPluginFactory extends AbstractArityFunction implements Function2 {
    public static final TaskerPluginFactory instance = new TaskerPluginFactory();

    public TaskerPluginFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // Gives the tasker that the resolved component holds at the time of the call.
        return ((AppComponent) ((ServiceContainer) container).resolve(Reflection.getOrCreateKotlinClass(AppComponent.class), null, null)).getTasker();
    }
}

package app.launcher;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

/** The running app's parts as the value suppliers reach them, looked up in the container. */
public final class AppHolder {
    /**
     * The one shared instance; it holds no fields, so every caller reads the same container.
     */
    public static final AppHolder state = new AppHolder();
    /** The clock the frame-time supplier reads (FrameTimeSupplier). */
    public static final Function0<TimeSource> timeSource = () -> TimeSource.instance;

    public ClockWidget getClockWidget() {
        // Looked up in the container's root scope on every call, so no widget is kept here.
        return (ClockWidget) KoinComponent.Companion.requireKoin(null).scopeRegistry.rootScope
                .get(Reflection.getOrCreateKotlinClass(ClockWidget.class), null, null);
    }
}

/*
 * Reads the current value from AppHolder.timeSource and returns its nanos() cast to int, through
 * the shared INSTANCE.
 */
package app.launcher;

import kotlin.jvm.functions.Function0;

public final class FrameTimeSupplier implements Function0 {
    public static final Function0 INSTANCE = new FrameTimeSupplier();

    @Override
    public final Object invoke() {
        return (int) AppHolder.timeSource.invoke().nanos();
    }
}

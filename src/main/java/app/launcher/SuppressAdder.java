/*
 * Supplies Kotlin's platform hook for suppressed exceptions by calling Throwable.addSuppressed
 * directly.
 */
package app.launcher;

import kotlin.internal.PlatformImplementations;

public final class SuppressAdder extends PlatformImplementations {
    public SuppressAdder() {
        super();
    }

    @Override
    public final void addSuppressed(Throwable exception, Throwable suppressed) {
        // Throwable.addSuppressed throws if both arguments are the same object or if suppressed is
        // null.
        exception.addSuppressed(suppressed);
    }
}

/*
 * Supplies ConfigHolder's current provider's elapsed milliseconds as a no-argument function,
 * looking up the provider on each call.
 */
package app.launcher;

import kotlin.jvm.functions.Function0;

public final class ElapsedTimeProvider implements Function0 {
    public static final Function0 INSTANCE = new ElapsedTimeProvider();

    @Override
    public final Object invoke() {
        return ConfigHolder.INSTANCE.getProvider().getElapsedMillis();
    }
}

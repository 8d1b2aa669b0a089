/*
 * Shared no-argument function that, on each call, returns the current value of the settings object
 * reached through AppContainer's context.
 */
package app.launcher;

import kotlin.jvm.functions.Function0;

public final class LongValueProvider implements Function0 {
    public static final Function0 INSTANCE = new LongValueProvider();

    @Override
    public final Object invoke() {
        return AppContainer.context.getSettings().getValue();
    }
}

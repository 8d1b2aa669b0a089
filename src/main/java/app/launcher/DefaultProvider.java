/*
 * A shared no-argument function whose value comes from resolving the current provider, then
 * resolving that result again.
 */
package app.launcher;

import kotlin.jvm.functions.Function0;

public final class DefaultProvider implements Function0 {
    public static final Function0 INSTANCE = new DefaultProvider();

    @Override
    public final Object invoke() {
        return Providers.current.resolve().resolve();
    }
}

/*
 * Zero-argument function singleton that reads the current provider value from the service
 * locator's registry on each call.
 */
package app.launcher;

import kotlin.jvm.functions.Function0;

public final class DefaultSupplier implements Function0 {
    public static final Function0 INSTANCE = new DefaultSupplier();

    public DefaultSupplier() {
    }

    @Override
    public final Object invoke() {
        return ServiceLocator.instance.registry.getProvider().getValue();
    }
}

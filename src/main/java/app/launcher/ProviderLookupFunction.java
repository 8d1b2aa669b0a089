/*
 * Two-argument function object that takes a ServiceContainer and returns the value field of the
 * AppComponent.Provider it resolves; the second argument is ignored.
 */
package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

public final class ProviderLookupFunction extends AbstractArityFunction implements Function2 {
    public static final ProviderLookupFunction instance = new ProviderLookupFunction();

    public ProviderLookupFunction() {
        // An arity of 2 matches the Function2 interface.
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // Resolves by the provider's Kotlin class with both extra arguments null.
        return ((AppComponent.Provider) ((ServiceContainer) container).resolve(
                Reflection.getOrCreateKotlinClass(AppComponent.Provider.class),
                null,
                null)).value;
    }
}

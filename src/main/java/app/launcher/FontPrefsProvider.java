/*
 * Koin lazy initializer that resolves ContentSource, from the component's own scope when it is a
 * ScopeProvider and otherwise from its Koin root scope. The qualifier and parameters are not kept.
 */
package app.launcher;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

public final class FontPrefsProvider extends AbstractArityFunction implements Function0 {
    public final KoinComponent component;

    public FontPrefsProvider(KoinComponent component, ScopeQualifier qualifier, Function0 parameters) {
        super(0);
        this.component = component;
    }

    @Override
    public final Object invoke() {
        KoinComponent component = this.component;
        return (component instanceof ScopeProvider ? ((ScopeProvider) component).getScope() : component.getKoin().scopeRegistry.rootScope).resolve(Reflection.getOrCreateKotlinClass(ContentSource.class), null, null);
    }
}

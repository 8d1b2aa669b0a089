package app.launcher;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

/**
 * Resolves ListenerHub from the component's own scope when it has one, and from the Koin root
 * scope otherwise. The qualifier and parameters are ignored.
 */
public final class ListenerHubProvider extends AbstractArityFunction implements Function0 {
    public final KoinComponent $this_settings;

    public ListenerHubProvider(KoinComponent this_settings, ScopeQualifier qualifier, Function0 parameters) {
        super(0);
        this.$this_settings = this_settings;
    }

    @Override
    public final Object invoke() {
        KoinComponent $this$inject$iv = this.$this_settings;
        return ($this$inject$iv instanceof ScopeProvider ? ((ScopeProvider) $this$inject$iv).getScope() : $this$inject$iv.getKoin().scopeRegistry.rootScope).resolve(Reflection.getOrCreateKotlinClass(ListenerHub.class), null, null);
    }
}

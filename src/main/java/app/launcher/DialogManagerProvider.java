package app.launcher;

import dralalio.launcher.dialog.DialogManager;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

/**
 * Resolves DialogManager lazily from the component's own scope if it provides one, and from the
 * Koin root scope otherwise. The qualifier and parameters are ignored.
 */
public final class DialogManagerProvider extends AbstractArityFunction implements Function0 {
    public final KoinComponent $this_dialogManager;

    public DialogManagerProvider(KoinComponent this_dialogManager, ScopeQualifier qualifier, Function0 parameters) {
        super(0);
        this.$this_dialogManager = this_dialogManager;
    }

    @Override
    public final Object invoke() {
        KoinComponent $this$inject$iv = this.$this_dialogManager;
        return ($this$inject$iv instanceof ScopeProvider ? ((ScopeProvider) $this$inject$iv).getScope() : $this$inject$iv.getKoin().scopeRegistry.rootScope).resolve(Reflection.getOrCreateKotlinClass(DialogManager.class), null, null);
    }
}

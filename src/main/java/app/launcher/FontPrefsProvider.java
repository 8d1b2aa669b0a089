package app.launcher;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

/**
 * Resolves ContentSource, the font preferences source, from the component's scope or the Koin root
 * scope. The qualifier and parameters are ignored.
 */
public final class FontPrefsProvider extends AbstractArityFunction implements Function0 {
    public final KoinComponent $this_fontPrefs;

    public FontPrefsProvider(KoinComponent this_fontPrefs, ScopeQualifier qualifier, Function0 parameters) {
        super(0);
        this.$this_fontPrefs = this_fontPrefs;
    }

    @Override
    public final Object invoke() {
        KoinComponent $this$inject$iv = this.$this_fontPrefs;
        return ($this$inject$iv instanceof ScopeProvider ? ((ScopeProvider) $this$inject$iv).getScope() : $this$inject$iv.getKoin().scopeRegistry.rootScope).resolve(Reflection.getOrCreateKotlinClass(ContentSource.class), null, null);
    }
}

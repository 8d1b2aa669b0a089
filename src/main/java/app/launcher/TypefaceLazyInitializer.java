/*
 * Supplies the CustomFontManager from Koin when invoked. It looks in the owner's own scope if the
 * owner is a KoinScopeComponent and in Koin's root scope otherwise. GlanceTileHolder uses it as
 * the initializer of typefaceLazy and forces it in its constructor to set the clock font.
 */
package app.launcher;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

public final class TypefaceLazyInitializer extends AbstractArityFunction implements Function0 {

    public final KoinComponent owner;

    public TypefaceLazyInitializer(KoinComponent owner, ScopeQualifier qualifier, Function0 block) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        KoinComponent component = this.owner;
        return (component instanceof KoinScopeComponent ? ((KoinScopeComponent) component).getScope()
                : component.getKoin().scopeRegistry.rootScope)
                .get(Reflection.getOrCreateKotlinClass(CustomFontManager.class), null, null);
    }
}

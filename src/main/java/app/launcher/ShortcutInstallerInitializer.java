/*
 * Gives back the ShortcutsController for the lazy field that handles legacy shortcut broadcasts.
 * Lookup is by class, with no qualifier or parameters, in the component's own scope when it is a
 * ScopeProvider and otherwise in the container's root scope.
 */
package app.launcher;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

public final class ShortcutInstallerInitializer extends AbstractArityFunction implements Function0 {
   public final KoinComponent component;

   public ShortcutInstallerInitializer(KoinComponent component, ScopeQualifier qualifier, Function0 parameters) {
      super(0);
      this.component = component;
   }

   @Override
   public final Object invoke() {
      KoinComponent component = this.component;
      Scope scope;
      if (component instanceof ScopeProvider) {
         scope = ((ScopeProvider)component).getScope();
      } else {
         scope = component.getKoin().scopeRegistry.rootScope;
      }

      return scope.get(Reflection.getOrCreateKotlinClass(ShortcutsController.class), null, null);
   }
}

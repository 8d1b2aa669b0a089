/*
 * Wraps a Koin component as a no-argument function that looks up the object registered for UiHost
 * each time it is invoked.
 */
package app.launcher;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

public final class ServiceResolver extends AbstractArityFunction implements Function0
{
  public final KoinComponent target;
  
  /**
   * Only the target is kept; the qualifier and parameters arguments are ignored.
   */
  public ServiceResolver(KoinComponent target, ScopeQualifier qualifier, Function0 parameters) {
    super(0);
    this.target = target;
  }
  
  @Override
  public final Object invoke() {
    KoinComponent component = this.target;

    // A component implementing ScopeProvider resolves from its own scope; any other component uses
    // the Koin root scope, with no qualifier or parameters.
    return (((component instanceof ScopeProvider) ? ((ScopeProvider)component).getScope() : component.getKoin().scopeRegistry.rootScope)).get(Reflection.getOrCreateKotlinClass(dralalio.launcher.ui.UiHost.class), null, null);

  }
}

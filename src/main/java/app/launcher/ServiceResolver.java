package app.launcher;

/**
 * Lazy factory that looks up the UiHost instance from Koin when it is invoked.
 */
public final class ServiceResolver extends AbstractArityFunction implements LazyFactory
{
  public final KoinComponent target;
  
  /**
   * Only the target is kept; the qualifier and clazz arguments are ignored.
   */
  public ServiceResolver(KoinComponent target, ScopeQualifier qualifier, LazyFactory clazz) {
    super(0);
    this.target = target;
  }
  
  @Override
  public final Object invoke() {
    KoinComponent component = this.target;

    // Resolves from the component's own scope if it has one, otherwise from the root scope, with
    // no qualifier and no parameters.
    return (((component instanceof ScopeProvider) ? ((ScopeProvider)component).getScope() : component.getKoin().scopeRegistry.rootScope)).get(ClassReference.toKClass(dralalio.launcher.ui.UiHost.class), null, null);

  }
}

package app.launcher;

public final class WallpaperThemeInitializer extends AbstractArityFunction implements LambdaInterface {
   public final KoinComponent component;

   public WallpaperThemeInitializer(KoinComponent component, ScopeQualifier qualifier, LambdaInterface parameters) {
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

      return scope.get(ClassReference.getOrCreateKotlinClass(WallpaperThemeManager.class), null, null);
   }
}

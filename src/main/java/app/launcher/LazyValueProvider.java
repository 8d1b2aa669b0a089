package app.launcher;

public final class LazyValueProvider implements Provider2 {
   public static final Provider2 instance = new LazyValueProvider();

   @Override
   public final Object get() {
      SettingKey<Long> setting = Settings.longSetting;
      // Reads the value from the host in the locator on each call; the setting local is never
      // used.
      return ServiceLocator.instance.host.get().getOc();
   }
}

/*
 * Hands out the host's Oc value on each call, reached through the shared ServiceLocator.
 */
package app.launcher;

import kotlin.jvm.functions.Function0;

public final class LazyValueProvider implements Function0 {
   public static final Function0 instance = new LazyValueProvider();

   @Override
   public final Object invoke() {
      Setting<Long> setting = Settings.longSetting;
      return ServiceLocator.instance.host.get().getOc();
   }
}

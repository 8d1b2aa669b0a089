/*
 * Resolves the icon for one icon-picker entry as a Kotlin suspend lambda. Sentinel package names
 * pick built-in drawables, and any other name is looked up as an installed app's icon through the
 * package manager. The chosen drawable then goes to IconLoader.load with the host's current
 * resource provider and white. When the package is not installed, the lambda returns null instead.
 */
package app.launcher;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;

public final class SpecialIconLoader extends SuspendLambda implements Function2<Object, Object, Object> {
   public final IconCandidate item;
   public final IconPickerHelper host;

   public SpecialIconLoader(IconCandidate item, IconPickerHelper host, Continuation<? super SpecialIconLoader> continuation) {
      super(2, (Continuation) continuation);
      this.item = item;
      this.host = host;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Rethrows any failure carried by the resume value before work starts.
      ResultKt.throwOnFailure(result);
      Drawable special;
      switch (item.packageName) {
         case "~none~": {
            Drawable icon = host.context.getDrawable(dralalio.launcher.R.drawable.ic_block_white_24dp);
            special = IconPickerHelper.createTintedDrawable(host, host.context, icon);
            break;
         }
         case "~dots~": {
            Drawable dots = host.context.getDrawable(dralalio.launcher.R.drawable.ic_dots_icon_pack);
            // Unlike the other sentinels, the dots entry is not tinted but wrapped in a
            // BadgeDrawable, with the white color resource as its color argument.
            special = new BadgeDrawable(
                  host.context,
                  dots,
                  0,
                  ContextCompat.getColor(host.context, dralalio.launcher.R.color.white),
                  0.7878788f
            );
            break;
         }
         case "~more~": {
            Drawable icon = host.context.getDrawable(dralalio.launcher.R.drawable.ic_get_app_24dp);
            special = IconPickerHelper.createTintedDrawable(host, host.context, icon);
            break;
         }
         case "~reset~": {
            Drawable icon = host.context.getDrawable(dralalio.launcher.R.drawable.ic_replay_24dp);
            special = IconPickerHelper.createTintedDrawable(host, host.context, icon);
            break;
         }
         default:
            try {
               // Any name that matches no sentinel is treated as a real package; a missing package
               // returns null and skips IconLoader.load entirely.
               special = host.packageManager.getApplicationIcon(item.packageName);
            } catch (android.content.pm.PackageManager.NameNotFoundException nameNotFoundException) {
               return null;
            }
            break;
      }
      return IconLoader.load(host.resourceProvider.current(), special, Color.WHITE, false);
   }

   @Override
   public Object invoke(Object p1, Object p2) {
      // Builds a fresh instance for each call and runs its body at once with Unit as the resume
      // value; p1 is ignored.
      return new SpecialIconLoader(item, host, (Continuation) p2).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Continuation<Unit> create(Object o, Continuation<?> continuation) {
      // The coroutine machinery calls this to get a new instance for the same item and host; the
      // first argument is not used.
      return (Continuation<Unit>) (Continuation) new SpecialIconLoader(item, host, (Continuation) continuation);
   }
}

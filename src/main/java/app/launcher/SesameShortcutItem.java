/*
 * Wraps a Sesame shortcut as a launcher item. The constructor derives the owning app, the label
 * and an optional badge text. loadIcon picks an icon by shortcut type, and launch passes the
 * shortcut's actions back to Sesame. For quick-search shortcuts, icon lookup tries a stored entry
 * for the component, then the entry for the whole package. If neither is found, it renders the
 * shortcut's own icon through the host icon factory. Both the constructor and loadIcon read from
 * the host's icon store, keyed by package and user serial.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import dralalio.launcher.R;
import dralalio.launcher.core.LauncherApplication;

import ninja.sesame.lib.bridge.v1.SesameFrontend;
import ninja.sesame.lib.bridge.v1.SesameShortcut;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SesameShortcutItem extends LauncherItem {
   public static final SesameShortcutItem.CompanionTag Companion = new SesameShortcutItem.CompanionTag(null);
   public final String badgeText;
   public final SesameShortcut shortcut;

   public SesameShortcutItem(AppComponent host, SesameShortcut shortcut, int serial) {
      // A shortcut with no package name is attributed to the Sesame app package for the current
      // user, and the label shown comes from plainLabel.
      super(host, new AppInfo(shortcut.packageName == null ? "ninja.sesame.app.edge" : shortcut.packageName, host.device.user),
            new ItemKey2(serial, 3), shortcut.plainLabel, "#", null, 0, ItemDefaults.category, 0, 0);
      this.shortcut = shortcut;
      boolean isSuggestion = Intrinsics.areEqual(shortcut.type, "suggestion");
      String badge = null;
      // Suggestions and app components carry no badge.
      if (!isSuggestion && !Intrinsics.areEqual(shortcut.type, "appComponent")) {
         // Takes the first icon-store entry recorded for this package and user serial; when there
         // is none, badgeText stays null.
         IconEntry packageBadge = CollectionsKt.firstOrNull(host.iconCache.store().read(shortcut.packageName, host.device.userSerial));
         if (packageBadge != null) {
            badge = packageBadge.get();
         }
      }

      this.badgeText = badge;
   }

   @Override
   public Drawable loadIcon() {
      // Suggestions get a flat grey placeholder instead of a loaded icon.
      if (Intrinsics.areEqual(this.shortcut.type, "suggestion")) {
         Context context = getContext();
         return new ColorDrawable(ColorResolver.resolve(context, R.color.grey_100));
      }

      if (Intrinsics.areEqual(this.shortcut.type, "quickSearch")) {
         SesameShortcut shortcut = this.shortcut;
         String packageName = shortcut.packageName;
         DrawableWrapper customizedIcon = null;
         byte[] prefsBytes = null;
         if (packageName != null) {
            String componentName = shortcut.componentName;
            ComponentName component;
            String resolvedClassName;
            // A missing or unparsable component string leaves resolvedClassName null, so the
            // lookup below already asks for the package-wide entry and the fallback is skipped.
            if (componentName != null && (component = ComponentName.unflattenFromString(componentName)) != null) {
               resolvedClassName = component.getClassName();
            } else {
               resolvedClassName = null;
            }

            IconStore iconStore = getHost().iconCache.store();
            long userSerial = getHost().device.userSerial;
            byte[] componentBytes = iconStore.getDataForComponent(packageName, resolvedClassName, userSerial);
            if (componentBytes != null) {
               prefsBytes = componentBytes;
            } else if (resolvedClassName != null) {
               // Fall back to the package-wide entry.
               prefsBytes = iconStore.getDataForComponent(packageName, null, userSerial);
            }

            // Stored data is decoded into the icon; with no data, control falls through to the
            // generic icon path below.
            customizedIcon = prefsBytes == null ? null : DisplayPrefs.Companion.decode(prefsBytes);
         }

         if (customizedIcon != null) {
            return customizedIcon;
         }
      }

      boolean debuggable = LauncherApplication.debuggable;
      AppComponent host = getHost();
      SesameShortcut shortcut = this.shortcut;
      // Every non-suggestion shortcut without a stored custom icon ends here. The icon is loaded
      // from iconUri, label and package, then rendered to a bitmap at the factory size in the
      // default mode.
      Drawable drawable = ShortcutIconKt.loadShortcutIcon(host, shortcut.iconUri, shortcut.plainLabel, shortcut.packageName);
      Bitmap bitmap = host.iconFactory.bitmaps().getDisplayIcon(drawable, IconMode.defaultMode, host.iconFactory.size(), true);
      return new DrawableWrapper(bitmap);
   }

   @Override
   public boolean isFolder() {
      return false;
   }

   @Override
   public void launch(AppComponent context, View fromView, ListItem window, Bundle options) {
      ShortcutsController controller = context.shortcutsController;
      SesameShortcut shortcut = this.shortcut;
      ShortcutSource source = controller.shortcutSource;
      // The action runs only when the shortcut source is enabled, and the error toast shows only
      // when runAction reports failure; a disabled source does nothing.
      if (source.isEnabled() && !SesameFrontend.runAction(source.context, ActionCodec.encode(shortcut.actions))) {
         Context sourceContext = source.context;
         ErrorToaster.show(sourceContext, R.string.error_unknown, sourceContext, 0);
      }
   }

   public static final class CompanionTag {
      public CompanionTag(DefaultConstructorMarker marker) {
      }
   }
}

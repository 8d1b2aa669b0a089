/*
 * Listens for locale, wallpaper, artwork, managed-profile and legacy shortcut broadcasts and sends
 * each one to a collaborator taken from the dependency container. Building an instance registers
 * it with the context, so delivery starts right away, and the BuildFlags values decide which
 * actions the filter holds. Each collaborator is created on first use through its initializer
 * class and then cached. onReceive tells the cases apart by the action string alone.
 */
package app.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.UserHandle;

import kotlin.LazyKt;
import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class AppEventReceiver extends BroadcastReceiver implements KoinComponent {
   public static final CompanionObject Companion = new CompanionObject(null);
   public final Context context;
   /**
    * SYNCHRONIZED mode lets only one thread run each initializer. This class implements
    * KoinComponent and not ScopeProvider, so every collaborator is resolved from the root scope.
    */
   public final Lazy componentLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new AppComponentInitializer(this, null, null));
   public final Lazy refreshTaskLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new RefreshTaskInitializer(this, null, null));
   public final Lazy widgetUpdaterLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new WidgetUpdaterInitializer(this, null, null));
   public final Lazy shortcutLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ShortcutInstallerInitializer(this, null, null));
   public final Lazy wallpaperThemeLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new WallpaperThemeInitializer(this, null, null));
   public final Lazy prefsLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new PrefsInitializer(this, null, null));
   /**
    * Becomes true once the constructor has registered this receiver with the context.
    */
   public boolean registered;

   public AppEventReceiver(Context context) {
      super();
      this.context = context;
      if (this.registered) {
         context.unregisterReceiver(this);
         this.registered = false;
      }

      // The wallpaper and artwork actions are added only when their flags are false. This matches
      // the check in onReceive, which throws if such a broadcast arrives while the wallpaper flag
      // is set.
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.intent.action.LOCALE_CHANGED");
      if (!BuildFlags.wallpaperBroadcast) {
         filter.addAction("android.intent.action.WALLPAPER_CHANGED");
      }

      if (!BuildFlags.muzeiBroadcast) {
         filter.addAction("com.google.android.apps.muzei.ACTION_ARTWORK_CHANGED");
      }

      filter.addAction("android.intent.action.MANAGED_PROFILE_ADDED");
      filter.addAction("android.intent.action.MANAGED_PROFILE_REMOVED");
      // Added and removed profile events are always wanted; the availability and unlock events are
      // subscribed only when managed profiles are enabled.
      if (BuildFlags.managedProfiles) {
         filter.addAction("android.intent.action.MANAGED_PROFILE_AVAILABLE");
         filter.addAction("android.intent.action.MANAGED_PROFILE_UNAVAILABLE");
         filter.addAction("android.intent.action.MANAGED_PROFILE_UNLOCKED");
      }

      if (!BuildFlags.muzeiBroadcast) {
         filter.addAction("com.android.launcher.action.INSTALL_SHORTCUT");
      }

      // From API 34 a receiver must say whether other apps may reach it; Muzei and the legacy
      // shortcut broadcast come from other apps.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
         context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
      } else {
         context.registerReceiver(this, filter);
      }
      this.registered = true;
      AppLog.logger.info("Registered intent receiver");
   }

   /**
    * The first call runs AppComponentInitializer, and later calls return the cached instance.
    */
   public final AppComponent getComponent() {
      return (AppComponent)this.componentLazy.getValue();
   }

   @Override
   public KoinContext getKoin() {
      return KoinComponent.DefaultImpls.getKoin(this);
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // A broadcast without an action is ignored, as is any action with no case below.
      if (action != null) {
         switch (action) {
            case "android.intent.action.WALLPAPER_CHANGED":
            case "com.google.android.apps.muzei.ACTION_ARTWORK_CHANGED":
               // wallpaper changes must not arrive while the wallpaper broadcast flag is set
               if (BuildFlags.wallpaperBroadcast) {
                  throw new IllegalStateException("Check failed.");
               }
               ((WallpaperThemeManager)this.wallpaperThemeLazy.getValue()).updateWallpaper(true);
               return;
            case "android.intent.action.MANAGED_PROFILE_UNLOCKED":
            case "android.intent.action.MANAGED_PROFILE_UNAVAILABLE":
            case "android.intent.action.MANAGED_PROFILE_AVAILABLE": {
               // A profile broadcast with no user extra is dropped.
               UserHandle user = (UserHandle)intent.getParcelableExtra("android.intent.extra.USER");
               if (user == null) {
                  return;
               }
               // UNLOCKED gets past the user check but returns here. For example, an UNLOCKED
               // broadcast for a valid user does nothing, while an AVAILABLE one goes on to build
               // a handler.
               if (!Intrinsics.areEqual("android.intent.action.MANAGED_PROFILE_AVAILABLE", action) && !Intrinsics.areEqual("android.intent.action.MANAGED_PROFILE_UNAVAILABLE", action)) {
                  return;
               }

               // The handler is built only for the work its constructor does; the instance is not
               // kept.
               new ProfileEventHandler(this.getComponent(), user);
               return;
            }
            case "android.intent.action.MANAGED_PROFILE_ADDED":
            case "android.intent.action.MANAGED_PROFILE_REMOVED": {
               ((Filter)this.refreshTaskLazy.getValue()).refresh();
               WidgetUpdater updater = (WidgetUpdater)this.widgetUpdaterLazy.getValue();
               new ProfileUpdater(updater.context, updater.settings);
               return;
            }
            case "android.intent.action.LOCALE_CHANGED": {
               AppLog.logger.info("ACTION_LOCALE_CHANGED");
               AppComponent component = this.getComponent();
               // Labels are rebuilt only when the current system state differs from the stored
               // SYSTEM_STATE value. If the current state is non-null and nothing has been stored,
               // the two differ and the refresh runs. This method never writes SYSTEM_STATE.
               if (!Intrinsics.areEqual(LabelRefresher.systemState(component), component.prefs.getString("dralalio.launcher.key.SYSTEM_STATE", null))) {
                  new LabelRefresher(this.getComponent(), LabelRefresher.Scope.ALL_LABELS, false);
                  SharedPreferences.Editor editor = ((PrefsHolder)this.prefsLazy.getValue()).getPrefsState().getPrefs().edit();
                  // Dropping the stored weather language makes it be found again for the new
                  // locale.
                  editor.remove("dralalio.launcher.key.WEATHER_LANGUAGE");
                  // apply() writes the change in the background, so onReceive does not wait on
                  // disk.
                  editor.apply();
               }
               return;
            }
            case "com.android.launcher.action.INSTALL_SHORTCUT": {
               ShortcutsController controller = (ShortcutsController)this.shortcutLazy.getValue();
               // Starts a coroutine in the controller's host scope and returns at once, so the
               // shortcut intent is handled after onReceive has finished. The lambda captures the
               // intent to do this.
               BuildersKt.launch(controller.host, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> WidgetIntentCoroutineKt.handleWidgetIntent(controller, intent, continuation));
               return;
            }
            default:
               return;
         }
      }
   }

   /**
    * Empty companion holder with no members.
    */
   public static final class CompanionObject {
      public CompanionObject(DefaultConstructorMarker constructorMarker) {
      }
   }
}

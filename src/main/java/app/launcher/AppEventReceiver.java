package app.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.UserHandle;

import java.util.Locale;

public final class AppEventReceiver extends BroadcastReceiver implements KoinComponent {
   public static final CompanionObject Companion = new CompanionObject(null);
   public final Context context;
   public final LazyValue settingsLazy = ResultKt.lazy(1, new AppComponentInitializer(this, null, null));
   public final LazyValue refreshTaskLazy = ResultKt.lazy(1, new RefreshTaskInitializer(this, null, null));
   public final LazyValue stateLazy = ResultKt.lazy(1, new WidgetUpdaterInitializer(this, null, null));
   public final LazyValue shortcutLazy = ResultKt.lazy(1, new ShortcutInstallerInitializer(this, null, null));
   public final LazyValue syncManagerLazy = ResultKt.lazy(1, new WallpaperThemeInitializer(this, null, null));
   public final LazyValue prefsLazy = ResultKt.lazy(1, new PrefsInitializer(this, null, null));
   public boolean registered;

   public AppEventReceiver(Context context) {
      super();
      this.context = context;
      if (this.registered) {
         context.unregisterReceiver(this);
         this.registered = false;
      }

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
      if (BuildFlags.managedProfiles) {
         filter.addAction("android.intent.action.MANAGED_PROFILE_AVAILABLE");
         filter.addAction("android.intent.action.MANAGED_PROFILE_UNAVAILABLE");
         filter.addAction("android.intent.action.MANAGED_PROFILE_UNLOCKED");
      }

      if (!BuildFlags.muzeiBroadcast) {
         filter.addAction("com.android.launcher.action.INSTALL_SHORTCUT");
      }

      context.registerReceiver(this, filter);
      this.registered = true;
      AppLog.logger.info("Registered intent receiver");
   }

   public final AppComponent getSettingsStore() {
      return (AppComponent)this.settingsLazy.getValue();
   }

   @Override
   public KoinContext getKoin() {
      return KoinComponent.DefaultImpls.getKoin(this);
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action != null) {
         switch (action) {
            case "android.intent.action.WALLPAPER_CHANGED":
            case "com.google.android.apps.muzei.ACTION_ARTWORK_CHANGED":
               // wallpaper changes must not arrive while the wallpaper broadcast flag is set
               if (BuildFlags.wallpaperBroadcast) {
                  throw new IllegalStateException("Check failed.");
               }
               ((WallpaperThemeManager)this.syncManagerLazy.getValue()).updateWallpaper(true);
               return;
            case "android.intent.action.MANAGED_PROFILE_UNLOCKED":
            case "android.intent.action.MANAGED_PROFILE_UNAVAILABLE":
            case "android.intent.action.MANAGED_PROFILE_AVAILABLE": {
               UserHandle user = (UserHandle)intent.getParcelableExtra("android.intent.extra.USER");
               if (user == null) {
                  return;
               }
               if (!StringUtils.areEqual("android.intent.action.MANAGED_PROFILE_AVAILABLE", action) && !StringUtils.areEqual("android.intent.action.MANAGED_PROFILE_UNAVAILABLE", action)) {
                  return;
               }

               new ProfileEventHandler(this.getSettingsStore(), user);
               return;
            }
            case "android.intent.action.MANAGED_PROFILE_ADDED":
            case "android.intent.action.MANAGED_PROFILE_REMOVED": {
               ((Filter)this.refreshTaskLazy.getValue()).refresh();
               WidgetUpdater updater = (WidgetUpdater)this.stateLazy.getValue();
               new ProfileUpdater(updater.context, updater.settings);
               return;
            }
            case "android.intent.action.LOCALE_CHANGED": {
               AppLog.logger.info("ACTION_LOCALE_CHANGED");
               AppState store = this.getSettingsStore();
               String syncString = BuildFlags.managedProfiles ? store.context.getResources().getConfiguration().getLocales().toLanguageTags() : Locale.getDefault().toString();
               if (!StringUtils.areEqual(VersionKeyBuilder.build(new StringBuilder().append(syncString).append('-'), Build.VERSION.SDK_INT, "-1"), store.prefs.getString("dralalio.launcher.key.SYSTEM_STATE", null))) {
                  new LabelRefresher(this.getSettingsStore(), LabelRefresher.Scope.ALL_LABELS, false, 4);
                  SharedPreferences.Editor editor = ((PrefsHolder)this.prefsLazy.getValue()).prefsState.prefs.edit();
                  editor.remove("dralalio.launcher.key.WEATHER_LANGUAGE");
                  editor.apply();
               }
               return;
            }
            case "com.android.launcher.action.INSTALL_SHORTCUT": {
               ShortcutsController controller = (ShortcutsController)this.shortcutLazy.getValue();
               CoroutineLauncher.launch(controller.host, null, 0, new WidgetIntentCoroutine(controller, intent, null), 3, null);
               return;
            }
            default:
               return;
         }
      }
   }

   public static final class CompanionObject {
      public CompanionObject(ResultKt constructorMarker) {
      }
   }
}

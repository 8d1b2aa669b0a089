/*
 * Wraps one installed app activity for a given user as a launcher list item. It launches,
 * uninstalls and opens details for that app, and loads its cached icon. The constructor copies the
 * packed `flags` from `AppItemArgs`, and the visibility, movability, system and draggable checks
 * test masks of those bits. `hasUsageAccess` is read once at construction and decides which start
 * path `launch` takes. The two intents are built lazily, so each is built on first `getValue()`
 * and then reused.
 */
package app.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.ResolveInfo;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import dralalio.launcher.R;
import dralalio.launcher.dialog.DialogManager;
import java.util.Locale;

import kotlin.LazyKt;
import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;

public final class AppShortcutItem extends LauncherItem {
    /**
     * Built once and then shared, so `launch` overwrites its source bounds before every start; it
     * is an explicit MAIN/LAUNCHER intent for `appInfo.component`.
     */
    public final Lazy<Intent> appDetailsIntent;
    public final Lazy<Intent> usageSettingsIntent;
    /**
     * Pairs the container from the superclass constructor with the args' class name. Its
     * `component` and `user` are the target of every start, details and uninstall call below.
     */
    public final UserKey appInfo;
    /**
     * Packed bit set from the args, read through several masks: 8 in the constructor, 1408 in
     * `loadIcon`, 64 in `isSystem`, 768 in `isVisibleInList`.
     */
    public final int flags;
    public final boolean hasUsageAccess;
    public final boolean isSystemApp;
    public final long timestamp;

    public AppShortcutItem(AppComponent context, PackageBadge component) {
        this(context, new AppItemArgs(component));
    }

    public AppShortcutItem(
            final AppComponent context, final AppItemArgs args) {
        // The label is also passed upper-cased with `Locale.ROOT`, so the result does not change
        // with the device language.
        super(context, new AppInfo(args.packageName, args.userHandle), new ItemKey2(args.itemId, 0),
                args.label, args.label.toUpperCase(Locale.ROOT), null, 0, ItemDefaults.category, args.useCount, 0);

        appInfo = new UserKey(getContainer(), args.className);
        flags = args.flags;
        // Cached at construction, because `isDraggable` returns its negation.
        isSystemApp = (flags & 8) != 0;

        appDetailsIntent = LazyKt.lazy(() -> new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(appInfo.component)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));

        usageSettingsIntent = LazyKt.lazy(() -> {
            // When the build flag is off, the lazy value is null, so callers must null-check
            // `usageSettingsIntent.getValue()`.
            if (BuildFlags.ENABLED) {
                Intent intent = new Intent(Settings.ACTION_APP_USAGE_SETTINGS)
                        .putExtra(Intent.EXTRA_PACKAGE_NAME, appInfo.getPackageName())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // the intent is only offered if a resolved handler reports non-zero application flags
                ResolveInfo best = null;
                for (ResolveInfo info : getContext().getPackageManager().queryIntentActivities(intent, 0)) {
                    int flags = info != null && info.activityInfo != null && info.activityInfo.applicationInfo != null
                            ? info.activityInfo.applicationInfo.flags
                            : 0;

                    if (flags != 0) {
                        best = info;
                        break;
                    }
                }
                if (best == null) {
                    return null;
                }
                return intent;
            }
            return null;
        });

        timestamp = args.timestamp;
        // Read only once, so a later grant or revoke of usage access does not change which branch
        // `launch` takes for this item.
        hasUsageAccess = context.userManager.hasUsageAccess(appInfo.user);
    }

    /** The app's activity and user, as the icon pack controller looks it up. */
    public UserKey getUserKey() {
        return appInfo;
    }

    @Override
    public Drawable loadIcon() {
        Drawable icon = null;
        DrawableWrapper wrapper;
        try {
            // A missing cache, absent bytes or a decode failure all end in a null icon, either
            // through the null checks or through the catch below.
            byte[] iconBytes = AppCache.cache.get().getIconBytes(key.id);
            if (iconBytes != null && (wrapper = DisplayPrefs.Companion.decode(iconBytes)) != null) {
                // Desaturation is driven by the bits 128, 256 and 1024, which sum to 1408. For
                // example, flags of 256 give `shared` = false, so the gray filter is applied;
                // flags of 8 give `shared` = true, so any filter is cleared.
                boolean shared = (flags & 1408) == 0;
                if (wrapper.shared != shared) {
                    wrapper.shared = shared;
                    Paint paint = wrapper.paint;
                    // The gray filter is one lazily created instance held by `DrawableWrapper` and
                    // reused by every wrapper that needs it.
                    ColorFilter colorFilter = shared ? null
                            : (ColorFilter) ((Lazy) DrawableWrapper.grayFilter).getValue();
                    paint.setColorFilter(colorFilter);
                    // The color filter changed on an already decoded drawable, so it is told to
                    // redraw.
                    wrapper.invalidateSelf();
                }
                icon = wrapper;
            }
        } catch (Exception ignored) {
        }
        return icon;
    }

    @Override
    public boolean isMovable() {
        return isVisibleInList();
    }

    @Override
    public boolean isInstalled() {
        LauncherApps launcherApps = getContext().getSystemService(LauncherApps.class);
        return launcherApps.isPackageEnabled(appInfo.getPackageName(), appInfo.user);
    }

    @Override
    public boolean isSystem() {
        return (flags & 64) == 64;
    }

    @Override
    public void showAppDetails(AppComponent context, Rect sourceBounds, Bundle opts) {
        ShortcutHelper helper = context.widgetUpdater.shortcutHelper;
        try {
            // A missing details activity shows the "not available" error; any other failure shows
            // a generic error, and nothing propagates to the caller.
            helper.launcherApps.startAppDetailsActivity(appInfo.component, appInfo.user, sourceBounds, opts);
        } catch (ActivityNotFoundException err) {
            Context ctx = helper.context;
            ErrorToaster.show(ctx, R.string.error_app_not_available, ctx, 0);
        } catch (Exception err) {
            Toast.makeText(helper.context, R.string.error_unknown, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void install(AppComponent context) {
        Uri uri = Uri.parse(Intrinsics.stringPlus("package:", appInfo.getPackageName()));
        Context ctx = getContext();
        try {
            // The first attempt is `ACTION_DELETE` with a `package:` data URI and `EXTRA_USER`, so
            // it targets the app in the item's user profile.
            ctx.startActivity(new Intent(Intent.ACTION_DELETE, uri)
                    .setData(Uri.fromParts("package", appInfo.getPackageName(), null))
                    .putExtra(Intent.EXTRA_USER, appInfo.user)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException err1) {
            try {
                // Fallback without the user extra, used only when no activity handles
                // `ACTION_DELETE`; if this also fails, the error is shown and logged.
                ctx.startActivity(new Intent(Intent.ACTION_UNINSTALL_PACKAGE, uri)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException err2) {
                Toast.makeText(ctx, ctx.getString(R.string.error_app_not_available), Toast.LENGTH_SHORT).show();
                AppUtils.logError(err2, null, 1);
            }
        }
    }

    @Override
    public void launch(AppComponent context, View sourceView, ListItem window, Bundle opts) {
        try {
            if (hasUsageAccess) {
                Intent intent = appDetailsIntent.getValue();
                // A null source view clears any bounds left on the shared intent by an earlier
                // launch.
                intent.setSourceBounds(sourceView != null ? ViewAnimations.getScreenBounds(sourceView) : null);
                getContext().startActivity(intent, opts);
            } else {
                context.widgetUpdater.shortcutHelper.launcherApps.startMainActivity(appInfo.component, appInfo.user,
                        sourceView != null ? ViewAnimations.getScreenBounds(sourceView) : null,
                        opts);
            }

            // Only reached when the start call did not throw, so failed launches are not recorded.
            AppCache.launchEvents.onLaunched(context, this, window);

        } catch (Exception err) {
            // Hidden items started from a view open the details dialog instead of showing a toast.
            if (!isVisibleInList() && sourceView != null) {
                context.dialogManager.showDetails(this, false, true);
            } else {
                Context ctx = getContext();
                ErrorToaster.show(ctx, R.string.error_app_not_available, ctx, 0);
            }
        }
    }

    @Override
    public boolean isVisibleInList() {
        // Bits 256 and 512 (together 768) hide the item. For example, flags of 512 give false, and
        // that also makes `isMovable` false.
        return (flags & 768) == 0;
    }

    @Override
    public boolean isDraggable() {
        return !isSystemApp;
    }
}

/*
 * Handles the result of an icon picker. It keeps the host's context, package manager and icon
 * settings, which are taken from the host once at construction. onIconSelected looks at the
 * candidate's package name, which is either a sentinel ("~more~", "~none~", "~reset~") or a real
 * package. It then either opens a store-search dialog, applies a global selection, clears or
 * resets an item's icon, or queues a task that loads icons from an installed pack.
 * createTintedDrawable wraps a drawable in a BadgeDrawable using grey_900 and white.
 */
package app.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.core.content.ContextCompat;

import dralalio.launcher.R;
import dralalio.launcher.dialog.DialogManager;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class IconPickerHelper {
    public final IconPackController repository;
    public final List<IconCandidate> candidates;
    public final Context context;
    public final LauncherItem currentIcon;
    /**
     * Compared with the chosen package to pick the analytics event name and to handle the
     * shortcut-reset case.
     */
    public final String defaultPackage;
    public final AppComponent host;
    public final core.IconSettings resourceProvider;
    public final PackageManager packageManager;

    public IconPickerHelper(AppComponent host, List<IconCandidate> candidates, IconPackController repository, LauncherItem currentIcon, String defaultPackage) {
        this.host = host;
        this.candidates = candidates;
        this.repository = repository;
        this.currentIcon = currentIcon;
        this.defaultPackage = defaultPackage;
        this.context = this.host.context;
        this.packageManager = context.getPackageManager();
        AppComponent launcherHost = this.host;
        this.resourceProvider = launcherHost.iconSettings;
    }

    public static final Drawable createTintedDrawable(IconPickerHelper helper, Context context,
                                                      Drawable drawableRes) {
        return new BadgeDrawable(context, drawableRes,
                ContextCompat.getColor(context, R.color.grey_900),
                ContextCompat.getColor(context, R.color.white));
    }

    public static final void onIconSelected(IconPickerHelper helper, IconCandidate candidate,
                                            LauncherItem itemModel) {
        // "~more~" changes no icon; it only offers a way to find more packs.
        if (Intrinsics.areEqual(candidate.packageName, "~more~")) {
            // A dialog whose button searches the store for icon packs.
            helper.repository.host.store.showDialog(false, false, builder -> {
                builder.setTitleRes(R.string.dialog_button_get_more_icon_packs);
                builder.setPositiveButton(R.string.dialog_button_get_more_icon_packs, (dialog, view) -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=icon%20pack&c=apps"));
                    try {
                        view.getContext().startActivity(AppUtils.withNewTaskFlags(intent, false, 0));
                    } catch (ActivityNotFoundException e) {
                        AppUtils.showErrorToast(e, view.getContext(), null, 2);
                    }
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            });
        } else if (itemModel == null) {
            IconCandidate selected = Intrinsics.areEqual(candidate.packageName, "~none~") ? null : candidate;
            AppComponent launcherContext = helper.host;
            launcherContext.iconSelection.applySelection(launcherContext, selected);
        } else {
            String pkg = candidate.packageName;
            // Reset passes null to loadIcons and is the only path that logs "reset_custom_icon"
            // unconditionally.
            if (Intrinsics.areEqual(pkg, "~reset~")) {
                helper.repository.loadIcons(itemModel, null);
                helper.host.getAnalytics().logEvent("reset_custom_icon", null);
            } else if (Intrinsics.areEqual(pkg, "~none~")) {
                helper.repository.loadIcons(itemModel, NoIcon.INSTANCE);
            } else {
                IconPackController.Companion companion = IconPackController.Companion;
                Context launcherContext = helper.host.context;
                Resources res = null;
                // An uninstalled package makes getResourcesForApplication throw. Every exception
                // is swallowed, so res stays null and the later branches decide.
                try {
                    PackageManager appPackageManager = launcherContext.getPackageManager();
                    res = appPackageManager.getResourcesForApplication(pkg);
                } catch (Exception unused) {
                }
                if (res != null) {
                    String analyticsName;
                    if (Intrinsics.areEqual(pkg, helper.defaultPackage)) {
                        analyticsName = "custom_icon_default_pack";
                    } else {
                        analyticsName = "custom_icon_different_pack";
                    }
                    helper.host.getAnalytics().logEvent(analyticsName, null);
                    IconPackController valueProvider = helper.repository;
                    // The loading work runs on the host executor, not on the calling thread.
                    IconLoadTask task = new IconLoadTask(
                            valueProvider.host,
                            new PackIconLoader(helper.host.context, res,
                                    pkg),
                            itemModel);
                    valueProvider.host.executor.execute(task);
                } else if (Intrinsics.areEqual(pkg, helper.defaultPackage) && itemModel instanceof AppShortcutItem) {
                    if ((((AppShortcutItem) itemModel).flags & 64) == 64) {
                        helper.repository.loadIcons(itemModel, null);
                        helper.host.getAnalytics().logEvent("reset_custom_icon", null);
                    }
                } else {
                    // Any other package that can't be resolved is still recorded by name as a
                    // NamedValue.
                    helper.repository.loadIcons(itemModel, new NamedValue(pkg));
                }
            }
        }
    }

}

/*
 * Adapts a platform `ShortcutInfo` to the launcher's `ShortcutInfo2` interface. Most getters
 * delegate straight to the wrapped object. A few give fixed or normalized values: an empty intent
 * array, never hidden, and an empty category set instead of null. The icon is fetched through
 * `LauncherApps` from the builder. The user id is the `UserManager` serial number rather than the
 * raw handle.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.Set;

import timber.log.Timber;

public final class ShortcutInfoAdapter implements ShortcutInfo2 {
    public final AppComponent launcherContext;
    public final ShortcutBuilder shortcutHelper;
    public final ShortcutInfo shortcutInfo;

    public ShortcutInfoAdapter(AppComponent launcherContext, ShortcutBuilder shortcutHelper, ShortcutInfo shortcutInfo) {
        this.launcherContext = launcherContext;
        this.shortcutHelper = shortcutHelper;
        this.shortcutInfo = shortcutInfo;
    }

    @Override
    public String getId() {
        return shortcutInfo.getId();
    }

    @Override
    public String getUri() {
        // Uses the interface's default URI logic, which is built from this adapter's own getters.
        return ShortcutInfo2.DefaultImpls.getUri(this);
    }

    @Override
    public CharSequence getDisabledMessage() {
        return shortcutInfo.getDisabledMessage();
    }

    @Override
    public Set<String> getCategories() {
        Set<String> categories = shortcutInfo.getCategories();
        // Normalizes null to an empty set, so callers can iterate without a null check.
        return categories == null ? Collections.emptySet() : categories;
    }

    @Override
    public boolean isDeclaredInManifest() {
        return shortcutInfo.isDeclaredInManifest();
    }

    @Override
    public boolean isDynamic() {
        return shortcutInfo.isDynamic();
    }

    @Override
    public boolean isPinned() {
        return shortcutInfo.isPinned();
    }

    @Override
    public long getLastChangedTimestamp() {
        return shortcutInfo.getLastChangedTimestamp();
    }

    @Override
    public Intent[] getIntents() {
        // Always an empty array, whatever intents the wrapped shortcut holds.
        return new Intent[0];
    }

    @Override
    public ComponentName getActivity() {
        return shortcutInfo.getActivity();
    }

    @Override
    public Drawable getIcon(int density) {
        Drawable icon;
        try {
            // `density` is passed through to `LauncherApps`, which picks the resolution of the
            // drawable.
            icon = shortcutHelper.launcherApps.getShortcutIconDrawable(shortcutInfo, density);
        } catch (Exception e) {
            // report the failure to every registered logger and fall back to no icon
            for (Timber.Tree logger : Timber.forest()) {
                logger.e(e);
            }
            icon = null;
        }
        return icon;
    }

    @Override
    public CharSequence getLongLabel() {
        return shortcutInfo.getLongLabel();
    }

    @Override
    public boolean isEnabled() {
        return shortcutInfo.isEnabled();
    }

    @Override
    public String getPackage() {
        return shortcutInfo.getPackage();
    }

    @Override
    public boolean isHidden() {
        // Fixed at false, so no shortcut from this adapter counts as hidden.
        return false;
    }

    @Override
    public int getRank() {
        return shortcutInfo.getRank();
    }

    @Override
    public CharSequence getShortLabel() {
        return shortcutInfo.getShortLabel();
    }

    @Override
    public long getUserId() {
        // A serial number is stable for a user, unlike a `UserHandle` object, so it can be stored
        // and compared.
        return launcherContext.userManager.getSerialNumberForUser(shortcutInfo.getUserHandle());
    }
}

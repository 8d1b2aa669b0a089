/*
 * Toggles activity analytics from a callback that receives a view and the requested on/off state.
 * Turning it on while the named permission is missing shows the dialog sheet and launches
 * AcceptAnalyticsSuspend in the consent's coroutine scope, which receives the permission checker,
 * consent, permission and manager. In every other case the requested state is written straight
 * into the manager's preferences.
 */
package app.launcher;

import android.view.View;

import dralalio.launcher.usage.activity.ActivityAnalyticsManager;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class ActivityAnalyticsToggle extends Lambda implements Function2 {

    public final AnalyticsConsent consent;
    public final ActivityAnalyticsManager manager;
    public final DialogSheet<Integer>.Builder sheet;
    public final PermissionChecker permissions;
    public final String permission;

    public ActivityAnalyticsToggle(PermissionChecker permissionChecker, String permission,
                            DialogSheet<Integer>.Builder sheet, AnalyticsConsent analyticsConsent,
                            ActivityAnalyticsManager activityAnalyticsManager) {
        // The 2 is the lambda's arity and matches the two arguments invoke receives.
        super(2);
        this.permissions = permissionChecker;
        this.permission = permission;
        this.sheet = sheet;
        this.consent = analyticsConsent;
        this.manager = activityAnalyticsManager;
    }
    @Override
    public Object invoke(Object o, Object o1) {
        View view = (View) o;
        boolean booleanValue = (Boolean) o1;
        // Only the enable request needs the permission check; disabling never asks for anything.
        if (booleanValue && !this.permissions.hasPermission(this.permission)) {
            // The sheet is shown again through dialogManager before the coroutine is launched.
            this.sheet.show(this.consent.dialogManager);
            BuildersKt.launch(this.consent.deps, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    new AcceptAnalyticsSuspend(this.permissions, this.consent, this.permission, this.manager, null));
        } else {
            // This stores the flag both when turning off and when turning on with the permission
            // already granted.
            PreferenceWriter.putBoolean(this.manager.getPreferences(), "dralalio.launcher.key.ACTIVITY_ANALYTICS_ENABLED", booleanValue);
        }
        return Unit.INSTANCE;
    }
}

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

    public final AnalyticsConsent activityState;
    public final ActivityAnalyticsManager context;
    public final DialogSheet<Integer>.Builder stateValue;
    public final PermissionChecker store;
    public final String key;

    public ActivityAnalyticsToggle(PermissionChecker permissionChecker, String str,
                            DialogSheet<Integer>.Builder item, AnalyticsConsent analyticsConsent,
                            ActivityAnalyticsManager activityAnalyticsManager) {
        super(2);
        this.store = permissionChecker;
        this.key = str;
        this.stateValue = item;
        this.activityState = analyticsConsent;
        this.context = activityAnalyticsManager;
    }
    @Override
    public Object invoke(Object o, Object o1) {
        View view = (View) o;
        boolean booleanValue = (Boolean) o1;
        // Turning the toggle on without permission starts the consent flow instead of writing the
        // preference.
        if (booleanValue && !this.store.hasPermission(this.key)) {
            // The sheet is shown again through dialogManager before the coroutine is launched.
            this.stateValue.show(this.activityState.dialogManager);
            BuildersKt.launch(this.activityState.deps, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    new AcceptAnalyticsSuspend(this.store, this.activityState, this.key, this.context, null));
        } else {
            // Turning the toggle off, or on when permission is already held, writes the preference
            // at once.
            PreferenceWriter.putBoolean(this.context.getPreferences(), "dralalio.launcher.key.ACTIVITY_ANALYTICS_ENABLED", booleanValue);
        }
        return Unit.INSTANCE;
    }
}

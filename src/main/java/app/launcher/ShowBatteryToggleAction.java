/*
 * Two-argument callback that stores the Boolean it receives under the SHOW_BATTERY key in the
 * settings' prefs. A non-Boolean second argument fails the cast with ClassCastException.
 */
package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class ShowBatteryToggleAction extends AbstractArityFunction implements Function2 {
    public final AnalyticsConsent $settings;

    public ShowBatteryToggleAction(AnalyticsConsent statusBarSettings) {
        super(2);
        this.$settings = statusBarSettings;
    }

    @Override
    public final Object invoke(Object context, Object value) {
        DialogContext dialogContext = (DialogContext)context;
        PreferenceWriter.putBoolean(this.$settings.prefs, "dralalio.launcher.key.SHOW_BATTERY", (Boolean)value);
        return Unit.INSTANCE;
    }
}

package app.launcher;

import dralalio.launcher.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The battery setting's dialog (BatteryDialogAction): whether the at-a-glance tile shows the
 * battery, with enable and disable buttons that store the choice (ShowBatteryToggleAction).
 */
public final class BatteryDialogContent extends AbstractArityFunction implements Function1 {
    public final AnalyticsConsent consent;
    public final boolean showBattery;

    public BatteryDialogContent(AnalyticsConsent consent, boolean showBattery) {
        // Arity 1: the dialog builder is the only argument.
        super(1);
        this.consent = consent;
        this.showBattery = showBattery;
    }

    @Override
    public Object invoke(Object object) {
        // The argument must be a ToggleDialog.Builder, or the cast throws ClassCastException.
        ToggleDialog.Builder builder = (ToggleDialog.Builder) object;
        builder.setTitleRes(R.string.pref_show_battery);
        builder.setMessageRes(R.string.pref_show_battery_summary);
        // The current choice decides which toggle starts on; the toggle action stores the new one
        // through the consent.
        builder.addToggleButtons(showBattery, null, new ShowBatteryToggleAction(consent));
        return Unit.INSTANCE;
    }
}

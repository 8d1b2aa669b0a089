package app.launcher;

import android.view.View;

import dralalio.launcher.dialog.DialogManager;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class BatteryDialogAction extends AbstractArityFunction implements Function2
{
	public final AnalyticsConsent consent;
	
	public BatteryDialogAction(AnalyticsConsent consent)
	{
		super(2);
		this.consent = consent;
	}
	
	@Override
	public Object invoke(Object viewArg, Object checkedArg)
	{
		final View view = (View)viewArg;
		((Boolean)checkedArg).booleanValue();
		final AnalyticsConsent consent = this.consent;
		final boolean showBattery = consent.deps.prefs.getBoolean("dralalio.launcher.key.SHOW_BATTERY", false);
		DialogManager.showDialog(consent.dialogManager, false, false, new BatteryDialogContent(consent, showBattery), 3);
		return Unit.INSTANCE;
	}
}

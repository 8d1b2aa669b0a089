/*
 * Opens a dialog when a view and a checked flag are passed in. It reads the stored show-battery
 * preference and builds the dialog content from that value.
 */
package app.launcher;

import android.view.View;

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
		// False when the key has never been stored.
		final boolean showBattery = consent.deps.prefs.getBoolean("dralalio.launcher.key.SHOW_BATTERY", false);
		consent.dialogManager.showDialog(true, false, new BatteryDialogContent(consent, showBattery));
		return Unit.INSTANCE;
	}
}

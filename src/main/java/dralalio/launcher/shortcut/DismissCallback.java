/*
 * Runs when the confirmation dialog is dismissed, and finishes the owning AddItemActivity unless
 * its finishOnDismiss flag was cleared, as the widget confirm path does.
 */
package dralalio.launcher.shortcut;

import app.launcher.AbstractArityFunction;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class DismissCallback extends AbstractArityFunction implements Function2
{
	public final AddItemActivity activity;

	public DismissCallback(final AddItemActivity activity)
	{
		super(2);
		this.activity = activity;
	}

	@Override
	public final Object invoke(final Object context, final Object what)
	{
		if (activity.finishOnDismiss)
			activity.finish();
		return Unit.INSTANCE;
	}
}

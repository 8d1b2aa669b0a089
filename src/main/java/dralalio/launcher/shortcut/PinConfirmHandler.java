/*
 * Runs when the user confirms the pin dialog and branches on the request type. A shortcut request
 * is checked again for validity, then accepted and handed to dispatchPinRequest in the shortcuts
 * controller's coroutine scope, after which the launcher's own home screen is started. A widget
 * request instead keeps the activity alive past the dialog's dismissal and starts
 * ShortcutCreationJob.
 */
package dralalio.launcher.shortcut;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.LauncherApps.PinItemRequest;
import android.os.Bundle;

import app.launcher.AbstractArityFunction;
import app.launcher.AppComponent;
import app.launcher.AppUtils;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import kotlin.jvm.functions.Function2;
import app.launcher.PinRequestHandlerKt;
import dralalio.launcher.shortcut.ShortcutCreationJob;
import app.launcher.ShortcutsController;
import kotlin.Unit;

import dralalio.launcher.util.SwitchCaseException;

public final class PinConfirmHandler extends AbstractArityFunction implements Function2
{
	public final AddItemActivity activity;

	public PinConfirmHandler(final AddItemActivity activity)
	{
		super(2);
		this.activity = activity;
	}

	@Override
	public final Object invoke(final Object context, final Object view)
	{
		final PinItemRequest pin = activity.pinRequest;
		final int type = (pin == null ? null : pin).getRequestType();

		if (type == PinItemRequest.REQUEST_TYPE_SHORTCUT)
		{
			final ShortcutsController controller = activity.getLauncherComponent().shortcutsController;
			final PinItemRequest tmp = activity.pinRequest;

			final AppComponent launcher = activity.getLauncherComponent();
			final PinItemRequest request = tmp == null ? null : tmp;

			// The request is checked again here because it can become invalid between showing the
			// dialog and pressing the button; an invalid request only shows a toast.
			if (!request.isValid())
			{
				AppUtils.showErrorToast(new RuntimeException("Pin request invalid"), controller.host.context, null, 2);
			}
			else
			{
				// accept() runs before the coroutine starts, so dispatchPinRequest receives a
				// request that has already been accepted.
				request.accept();
				BuildersKt.launch(controller.host, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> PinRequestHandlerKt.dispatchPinRequest(controller, request, launcher, continuation));
			}

			// Returns to this launcher's home activity with a fade-out whether or not the request
			// was valid.
			final Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(activity.getPackageName()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			final ActivityOptions anim = ActivityOptions.makeCustomAnimation(activity, 0, android.R.anim.fade_out);

			activity.startActivity(homeIntent, anim.toBundle());
		}
		else if (type == PinItemRequest.REQUEST_TYPE_APPWIDGET)
		{
			// Cleared so DismissCallback does not finish the activity when the dialog closes after
			// this choice; pendingExtras starts as an empty bundle.
			activity.finishOnDismiss = false;
			activity.pendingExtras = new Bundle();

			final AppComponent component = activity.getLauncherComponent();
			BuildersKt.launch(component, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ShortcutCreationJob(activity, null));
		}
		else
		{
			throw new SwitchCaseException(activity.pinRequest.getRequestType());
		}
		return Unit.INSTANCE;
	}
}

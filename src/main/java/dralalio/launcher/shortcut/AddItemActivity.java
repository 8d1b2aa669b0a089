/*
 * Handles a request from another app to pin a shortcut or an app widget to the home screen, which
 * arrives as a LauncherApps pin-item extra. onCreate keeps the request only if it is a shortcut or
 * an app-widget request, and otherwise shows an error toast and finishes. It then shows a
 * confirmation dialog whose preview layout and binder depend on the request type. The confirm and
 * dismiss callbacks read and change this activity's public fields, pinRequest, finishOnDismiss and
 * pendingExtras, so those fields are the state the dialog callbacks share.
 */
package dralalio.launcher.shortcut;

import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.LauncherApps.PinItemRequest;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;

import app.launcher.AbstractArityFunction;
import app.launcher.AppUtils;
import app.launcher.BaseLauncherActivity;
import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import app.launcher.ToggleDialog;
import kotlin.Unit;

import dralalio.launcher.R;
import dralalio.launcher.dialog.DialogManager;
import dralalio.launcher.util.SwitchCaseException;
import dralalio.launcher.widget.WidgetManager;

public final class AddItemActivity extends BaseLauncherActivity implements WidgetManager.PinItemHost
{
	/**
	 * Set only in onCreate, after the type check, so the dialog callbacks and preview binders can
	 * rely on it holding a shortcut or app-widget request.
	 */
	public LauncherApps.PinItemRequest pinRequest;
	public Bundle pendingExtras;

	/**
	 * DismissCallback finishes the activity while this is true; the widget confirm path clears it
	 * so closing the dialog leaves the activity open.
	 */
	public boolean finishOnDismiss = true;
	/**
	 * When true, onPause finishes the activity.
	 */
	public boolean finishOnPause;

	public ViewGroup rootView;

	@Override
	public int getSystemUiFlags()
	{
		return 512;
	}

	@Override
	public ViewGroup getRootView()
	{
		final ViewGroup tmp = rootView;
		return tmp == null ? null : tmp;
	}

	@Override
	public boolean isPinRequestValid()
	{
		final LauncherApps.PinItemRequest tmp = pinRequest;
		final boolean valid = (tmp == null ? null : tmp).isValid();
		// An invalid request shows a toast and finishes the activity, so a false result means the
		// activity is already closing.
		if (!valid)
		{
			AppUtils.showErrorToast(new RuntimeException("Pin request invalid"), this, null, 2);
			finish();
		}
		return valid;
	}

	@Override
	public int getUiMode()
	{
		return 4;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		PinItemRequest pin = null;
		{
			final Intent intent = getIntent();
			final Parcelable rawPin = intent.getParcelableExtra(LauncherApps.EXTRA_PIN_ITEM_REQUEST);

			// The instanceof check rejects both a missing extra and an extra of another type,
			// leaving pin null.
			if (rawPin instanceof PinItemRequest)
				pin = (PinItemRequest) rawPin;
		}

		// Any other request type, or no request at all, takes the error branch; the return stops
		// before the theme and dialog are set up.
		if (pin != null && CollectionsKt.listOf(new Integer[]{PinItemRequest.REQUEST_TYPE_SHORTCUT, PinItemRequest.REQUEST_TYPE_APPWIDGET}).contains(pin.getRequestType()))
		{
			pinRequest = pin;
		}
		else
		{
			AppUtils.showErrorToast(new RuntimeException("Pin item request null"), this, null, 2);
			finish();
			return;
		}

		// The theme is applied before setContentView so the layout inflates with it.
		setTheme(getLauncherComponent().themeProvider.getThemeRes());
		setContentView(R.layout.empty_activity);

		rootView = findViewById(R.id.root_view);

		{
			// Fills in the confirmation dialog: title, buttons and a preview matching the request type
			final class DialogConfigurator extends AbstractArityFunction implements Function1
			{
				public DialogConfigurator()
				{
					super(1);
				}

				@Override
				public final Object invoke(final Object builder)
				{
					final ToggleDialog.Builder it = (ToggleDialog.Builder) builder;
					it.setTitleRes(R.string.app_options_add_to_home_screen);
					it.setButtons(R.string.button_okay, new PinConfirmHandler(AddItemActivity.this));
					it.setPositiveButton(R.string.button_cancel, null);
					it.setDismissCallback(new DismissCallback(AddItemActivity.this));

					final Function2 contentBinder;

					final PinItemRequest pin = pinRequest;
					// The type picks the preview: for example, REQUEST_TYPE_SHORTCUT gives the
					// shortcut preview layout bound by ShortcutPreviewBinder, and
					// REQUEST_TYPE_APPWIDGET gives the widget layout bound by WidgetPreviewBinder.
					final int type = (pin == null ? null : pin).getRequestType();

					if (type == PinItemRequest.REQUEST_TYPE_SHORTCUT)
					{
						contentBinder = new ShortcutPreviewBinder(AddItemActivity.this);
						it.layoutResId = R.layout.dialog_content_shortcut_preview;
						it.contentCallback = contentBinder;
					}
					else if (type == PinItemRequest.REQUEST_TYPE_APPWIDGET)
					{
						contentBinder = new WidgetPreviewBinder(AddItemActivity.this);
						it.layoutResId = R.layout.dialog_content_widget_preview;
						it.contentCallback = contentBinder;
					}
					else
					{
						// onCreate admits only the two types above, so this branch covers any
						// other value the field might hold.
						throw new SwitchCaseException(pinRequest.getRequestType());
					}
					return Unit.INSTANCE;
				}
			}

			final ToggleDialog dialog = new ToggleDialog(this, true, new DialogConfigurator());

			getLauncherComponent().dialogManager.show(dialog, false, 4);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Dismisses the dialog shown in onCreate so it does not outlive the activity.
		getLauncherComponent().dialogManager.dismissCurrent(false);
	}

	@Override
	public void onPause()
	{
		super.onPause();

		if (finishOnPause)
			finish();
	}
}

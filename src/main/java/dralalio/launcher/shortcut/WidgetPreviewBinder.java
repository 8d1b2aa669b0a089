/*
 * Fills the widget preview in the confirmation dialog. It resolves the request's
 * AppWidgetProviderInfo using the activity as context, then passes it to WidgetPreviewLoader in a
 * coroutine scoped to the activity.
 */
package dralalio.launcher.shortcut;

import android.appwidget.AppWidgetProviderInfo;
import android.content.pm.LauncherApps.PinItemRequest;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.launcher.AbstractArityFunction;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import app.launcher.DialogContext;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

import dralalio.launcher.R;

public final class WidgetPreviewBinder extends AbstractArityFunction implements Function2
{
	public final AddItemActivity activity;

	public WidgetPreviewBinder(final AddItemActivity activity)
	{
		super(2);
		this.activity = activity;
	}

	@Override
	public final Object invoke(final Object dialogContext, final Object contentView)
	{
		final DialogContext context = (DialogContext) dialogContext;
		final View view = (View) contentView;

		final AppCompatImageView iconImageView = view.findViewById(R.id.icon_image_view);
		final TextView contentTextView = view.findViewById(R.id.content_text_view);

		final AppWidgetProviderInfo info;

		{
			final PinItemRequest pin = activity.pinRequest;
			// The activity is passed as the context used to resolve the provider info.
			info = (pin == null ? null : pin).getAppWidgetProviderInfo(activity);
		}

		// Unlike the shortcut preview, no text is set here: the loader fills both the image and
		// the text view.
		BuildersKt.launch(activity, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new WidgetPreviewLoader(activity, info, context, iconImageView, contentTextView, null));
		return Unit.INSTANCE;
	}
}

/*
 * Fills the shortcut preview in the confirmation dialog. It wraps the request's ShortcutInfo in a
 * ShortcutInfoAdapter, sets the text from that adapter's label right away, and loads the icon
 * later in a coroutine tied to the activity. It reads pinRequest from AddItemActivity, which
 * onCreate has already limited to shortcut or widget requests.
 */
package dralalio.launcher.shortcut;

import android.content.pm.LauncherApps.PinItemRequest;
import android.content.pm.ShortcutInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.launcher.AbstractArityFunction;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import app.launcher.DialogContext;
import kotlin.jvm.functions.Function2;
import app.launcher.ShortcutInfo2;
import app.launcher.ShortcutInfoAdapter;
import app.launcher.ShortcutBuilder;
import kotlin.Unit;

import dralalio.launcher.R;

public final class ShortcutPreviewBinder extends AbstractArityFunction implements Function2
{
	public final AddItemActivity activity;

	public ShortcutPreviewBinder(final AddItemActivity activity)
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

		final ShortcutInfoAdapter info;

		{
			final PinItemRequest request = activity.pinRequest;
			final ShortcutInfo shortcutInfo = (request == null ? null : request).getShortcutInfo();
			// Wraps the platform ShortcutInfo with the launcher's shortcut access so the label and icon
			// helpers can read it.
			info = new ShortcutInfoAdapter(activity.getLauncherComponent(), new ShortcutBuilder(activity), shortcutInfo);
		}

		// The label is set straight away, so the text appears before the icon does.
		contentTextView.setText(ShortcutInfo2.Companion.getLabel(info));

		// The icon is loaded off the binding call by ShortcutIconLoader, which gets the image view
		// and dialog context so it can fill the view once the icon is ready.
		BuildersKt.launch(activity, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ShortcutIconLoader(iconImageView, context, info, null));
		return Unit.INSTANCE;
	}
}

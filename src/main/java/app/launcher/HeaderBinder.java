package app.launcher;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dralalio.launcher.R;

/**
 * Binds the dialog header, hiding its content until the bind job finishes.
 */
public final class HeaderBinder extends AbstractArityFunction implements Function2 {
  public final IconPickerHelper item;
  public final HeaderScope scope;

  public HeaderBinder(HeaderScope headerScope, IconPickerHelper helper) {
    super(2);
    scope = headerScope;
    item = helper;
  }

  @Override
  public Object invoke(Object obj, Object obj2) {
    DialogContext dialogContext = (DialogContext) obj;
    View view = (View) obj2;
    View findViewById = view.findViewById(R.id.content_wrapper);
    TextView textView = (TextView) view.findViewById(R.id.header_text_view);
    ImageView imageView = (ImageView) view.findViewById(R.id.icon_image_view);
    // Content starts fully transparent so partly bound text and icon are not shown.
    findViewById.setAlpha(0.0f);
    // The job runs in the dialog's scope, so it is cancelled along with the dialog.
    CoroutineLauncher.launch(dialogContext.scope, null, 0, new BindJob(findViewById, textView, imageView, scope, dialogContext, item, null), 3, null);
    return Unit.INSTANCE;
  }
}

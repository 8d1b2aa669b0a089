/*
 * Two-argument callback that fills an icon-pack dialog's header for one application. It finds the
 * content wrapper, header text and icon views and hides the wrapper by setting its alpha to zero.
 * It then starts a BindJob coroutine with those views, the activity, the dialog context and the
 * app info.
 */
package app.launcher;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dralalio.launcher.R;
import dralalio.launcher.icon.ApplyIconPackActivity;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class HeaderBinder extends AbstractArityFunction implements Function2 {
  public final ApplicationInfo appInfo;
  public final ApplyIconPackActivity activity;

  public HeaderBinder(ApplyIconPackActivity activity, ApplicationInfo appInfo) {
    super(2);
    this.activity = activity;
    this.appInfo = appInfo;
  }

  @Override
  public Object invoke(Object obj, Object obj2) {
    DialogContext dialogContext = (DialogContext) obj;
    View view = (View) obj2;
    View contentWrapper = view.findViewById(R.id.content_wrapper);
    TextView textView = (TextView) view.findViewById(R.id.header_text_view);
    ImageView imageView = (ImageView) view.findViewById(R.id.icon_image_view);
    // The alpha is set synchronously, before the coroutine is launched, so the wrapper is
    // invisible from the start.
    contentWrapper.setAlpha(0.0f);
    // Launched in dialogContext.scope, so the job is cancelled with that scope; invoke returns at
    // once without waiting for it.
    BuildersKt.launch(dialogContext.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BindJob(contentWrapper, textView, imageView, activity, dialogContext, appInfo, null));
    return Unit.INSTANCE;
  }
}

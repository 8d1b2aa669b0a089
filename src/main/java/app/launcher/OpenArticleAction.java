/*
 * A click handler that opens a fixed article link in an activity launched from the tapped view,
 * then tells the update prompt that the changelog was dismissed.
 */
package app.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import dralalio.launcher.R;
import kotlin.jvm.functions.Function2;

public final class OpenArticleAction extends AbstractArityFunction implements Function2 {
    public final LauncherUpdatePresenter.UpdatePrompt callback;

    public OpenArticleAction(LauncherUpdatePresenter.UpdatePrompt prompt) {
        super(2);
        this.callback = prompt;
    }

    @Override
    public Object invoke(Object o1, Object o2) {
        View view = (View) o2;
        Context ctx = view.getContext();
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://blog.example/p/article"));

        AppUtils.withNewTaskFlags(intent, false, 1).setSourceBounds(ViewAnimations.getScreenBounds(view));

        Bundle animationOptions = ActivityOptionsHelper.fromView(view);

        if (animationOptions == null) {
            // When fromView returns null, default options built from the context are used instead.
            animationOptions = ActivityOptionsHelper.makeDefault(ctx);
        }

        try {
            ctx.startActivity(intent, animationOptions);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ctx, ctx.getString(R.string.error_app_not_available), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(ctx, ctx.getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();

            CrashReporter.report(e, null);
        }

        // Runs after a successful launch and after either catch block, so the prompt is dismissed
        // with false in all three cases.
        callback.onChangelogDismissed(false);

        return kotlin.Unit.INSTANCE;
    }
}

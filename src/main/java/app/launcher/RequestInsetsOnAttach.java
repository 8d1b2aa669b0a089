package app.launcher;

import android.view.View;

/**
 * Requests the window insets once the view is attached, as they are only dispatched then.
 */
public final class RequestInsetsOnAttach implements View.OnAttachStateChangeListener {
    @Override
    public void onViewAttachedToWindow(View view) {
        // Removed first so the request runs once, on the first attach only.
        view.removeOnAttachStateChangeListener(this);
        view.requestApplyInsets();
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
    }
}

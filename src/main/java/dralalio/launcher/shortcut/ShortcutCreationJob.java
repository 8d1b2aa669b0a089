package dralalio.launcher.shortcut;

import app.launcher.AbstractArityFunction;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * The widget path of the pin dialog's OK: binds and stores the pinned widget
 * (PinPreviewLoadersKt.bindPinnedWidget, which finishes the activity) while the request is still valid.
 */
public final class ShortcutCreationJob extends AbstractArityFunction implements Function2 {
    public final AddItemActivity activity;

    public ShortcutCreationJob(AddItemActivity activity, Continuation<?> completion) {
        // Arity 2 matches invoke(scope, continuation).
        super(2);
        this.activity = activity;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        // A missing or invalid request returns without binding, so the activity is not finished
        // here.
        if (activity.pinRequest == null || !activity.isPinRequestValid()) {
            return kotlin.Unit.INSTANCE;
        }
        return PinPreviewLoadersKt.bindPinnedWidget(activity, activity.pinRequest, activity.pendingExtras,
                activity.getLauncherComponent(), (Continuation) continuation);
    }
}

/*
 * Fills a ToggleDialog.Builder for the gesture-navigation explanation. The shared INSTANCE is
 * passed to showDialog as a Function1 taking the builder.
 */
package app.launcher;

import dralalio.launcher.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class GestureNavigationDialogAction extends Lambda implements Function1 {
    public static final GestureNavigationDialogAction INSTANCE = new GestureNavigationDialogAction();

    public GestureNavigationDialogAction() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        // The argument must be a ToggleDialog.Builder, or the cast throws. The "more" button
        // dismisses the dialog, and the positive slot holds cancel with no handler.
        ToggleDialog.Builder builder = (ToggleDialog.Builder) obj;
        builder.setTitleRes(R.string.dialog_gesture_navigation_title);
        ToggleDialog.Builder.setMessageRes(builder, R.string.dialog_gesture_navigation_message, false, 2);
        ToggleDialog.Builder.setButtons(builder, R.string.button_more, 0, 0, false, DialogDismissAction.INSTANCE, 14);
        builder.setPositiveButton(R.string.button_cancel, null);
        return Unit.INSTANCE;
    }
}

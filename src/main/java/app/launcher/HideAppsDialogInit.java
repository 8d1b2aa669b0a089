/*
 * Fills in a ToggleDialog builder for the hide-apps dialog: title, message, buttons, a
 * cancel-labelled positive button and a dismiss callback. Both the positive button and the dismiss
 * callback are handlers tied to the same owning component. Returns Unit because it is used as a
 * one-argument builder block.
 */
package app.launcher;

import kotlin.jvm.functions.Function1;

public final class HideAppsDialogInit extends AbstractArityFunction implements Function1 {
    public final AppComponent owner;

    public HideAppsDialogInit(AppComponent appComponent) {
        super(1);
        this.owner = appComponent;
    }

    @Override
    public Object invoke(Object receiver) {
        ToggleDialog.Builder builder = (ToggleDialog.Builder) receiver;
        builder.setTitleRes(dralalio.launcher.R.string.hide_apps_optimize_app_list);
        ToggleDialog.Builder.setMessageRes(builder, dralalio.launcher.R.string.hide_apps_explanation, false, 2);
        ToggleDialog.Builder.setButtons(builder, dralalio.launcher.R.string.hide_apps_title, 0, 0, false, null, 30);
        // The positive slot carries the cancel label, and its action is separate from the dismiss
        // handler.
        builder.setPositiveButton(dralalio.launcher.R.string.button_cancel, new OwnerVisibilityAction(this.owner));
        builder.setDismissCallback(new PositiveClickHandler(this.owner));
        return Unit.instance;
    }
}

/*
 * Fills in a dialog builder for the update prompt. It sets the update title, sets the update
 * button with DetachAction as its action, and then adds a Cancel button.
 * LauncherUpdatePresenter.showUpdateDialog() passes the shared INSTANCE to the dialog manager.
 */
package app.launcher;

import dralalio.launcher.R;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class UpdateDialogConfigurer extends AbstractArityFunction implements Function1 {
    public static final UpdateDialogConfigurer INSTANCE = new UpdateDialogConfigurer();

    public UpdateDialogConfigurer() {
        super(1);
    }

    @Override
    public Object invoke(Object var1) {
        ToggleDialog.Builder builder = (ToggleDialog.Builder)var1;

        builder.setTitleRes(R.string.update_prompt_title);
        ToggleDialog.Builder.setButtons(builder, R.string.update_prompt_positive, 0, 0, false, DetachAction.INSTANCE, 14);
        // setPositiveButton fills the extra button, so Cancel, with no click listener, stands
        // beside the update button.
        builder.setPositiveButton(R.string.button_cancel, null);
        return Unit.INSTANCE;
    }
}

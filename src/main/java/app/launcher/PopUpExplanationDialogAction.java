/*
 * Fills a ToggleDialog.Builder for the pop-up explanation dialog. It shows an animation and a
 * message with an inline pro-benefits link. It also adds a create-folder button and a cancel
 * button. The owning screen supplies the context and is passed into both actions.
 */
package app.launcher;

import android.text.SpannableStringBuilder;

import dralalio.launcher.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PopUpExplanationDialogAction extends Lambda implements Function1 {
    public final FeatureSettingsScreen screen;

    public PopUpExplanationDialogAction(FeatureSettingsScreen owner) {
        super(1);
        screen = owner;
    }

    @Override
    public Object invoke(Object obj) {
        ToggleDialog.Builder dialogBuilder = (ToggleDialog.Builder) obj;
        dialogBuilder.setTitleRes(R.string.pop_up_explanation_title);
        ToggleDialog.Builder.setAnimatedContent(dialogBuilder, R.raw.pop_up_animation, false, 2);
        // The message is the explanation text and a space, followed by the formatted pro-benefits
        // link. Clicking the link triggers ProBenefitsAction.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        FeatureSettingsScreen owner = screen;
        builder.append(owner.context.getString(R.string.pop_up_explanation_message)).append(' ');
        SpannableDialogHelper.format(builder, owner.context, R.string.pop_up_button_button_show_pro_benefits, null, new ProBenefitsAction(owner));
        dialogBuilder.message = builder;
        // Set so that clicking inside the message, such as the link, also dismisses the dialog.
        dialogBuilder.dismissOnClick = true;
        ToggleDialog.Builder.setButtons(dialogBuilder, R.string.pop_up_folder_create, 0, 0, false, new CreatePopUpFolderAction(screen), 14);
        dialogBuilder.setPositiveButton(R.string.button_cancel, null);
        return Unit.INSTANCE;
    }
}

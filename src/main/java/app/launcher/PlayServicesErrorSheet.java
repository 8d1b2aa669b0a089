/*
 * Purchase sheet on the status layout whose button handler switches it to an error state: the
 * loading text shows the no-Play-services message and the primary button becomes a learn-more
 * button.
 */
package app.launcher;

import android.view.View;
import android.widget.TextView;

import dralalio.launcher.R;

public final class PlayServicesErrorSheet extends AnimatedPurchaseDialog {
    public PlayServicesErrorSheet(PurchaseHost sheetHost) {
        super(sheetHost, R.layout.purchase_sheet_status);
    }

    @Override
    public void onButtonClick() {
        TextView loadingText = getLoadingText();
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(appContext.getText(R.string.error_no_play_services));
        TextView button = primaryButton;
        button.setVisibility(View.VISIBLE);
        button.setText(appContext.getText(R.string.button_learn_more));
        // This replaces any listener the button had, and the new listener receives this sheet.
        button.setOnClickListener(new LearnMoreClickListener(this));
    }
}

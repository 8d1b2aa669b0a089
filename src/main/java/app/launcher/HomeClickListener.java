package app.launcher;

import android.view.View;

/** A tap beside the dialog (its dismiss view) closes it. */
public final class HomeClickListener implements View.OnClickListener {
    /**
     * Holds the dialog as long as the dismiss view keeps this listener.
     */
    public final DialogView<?> dialog;

    public HomeClickListener(DialogView<?> dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}

/*
 * Click handler that moves the picker to the list item just before the last visible one.
 */
package app.launcher;

import android.view.View;

public class PreviousMonthClickListener implements View.OnClickListener {
    public final com.google.android.material.datepicker.eL31qZmLea3hwCByY adapter;
    public final com.google.android.material.datepicker.bEpXiQYGzyliPtPuCGmyC picker;

    public PreviousMonthClickListener(com.google.android.material.datepicker.bEpXiQYGzyliPtPuCGmyC picker, com.google.android.material.datepicker.eL31qZmLea3hwCByY adapter) {
        this.picker = picker;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The target is the last visible position minus one; a negative result, such as when item
        // 0 is the last visible, makes the click do nothing. Otherwise the adapter turns the
        // position into the value passed to picker.Ii8nZtGlc8bILeTuX.
        int previousPosition = this.picker.eCQgcCB1YPneqBHatNLBx().findLastVisibleItemPosition() - 1;
        if (previousPosition >= 0) {
            this.picker.Ii8nZtGlc8bILeTuX(this.adapter.SBYdMveaYoV7LcnqOW8RafOFfVWAg(previousPosition));
        }
    }
}

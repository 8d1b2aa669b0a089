package com.google.android.material.datepicker;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Calendar;

/**
 * Stand-in for material's MaterialCalendar, whose layout manager and current-month setter are
 * package-private in the library (named as this project's copy of its click listener calls them):
 * the month pages of a date picker and the month it shows.
 */
public class bEpXiQYGzyliPtPuCGmyC {
    public final LinearLayoutManager layoutManager;
    public final eL31qZmLea3hwCByY adapter;
    public Calendar currentMonth;

    public bEpXiQYGzyliPtPuCGmyC(LinearLayoutManager layoutManager, eL31qZmLea3hwCByY adapter) {
        this.layoutManager = layoutManager;
        this.adapter = adapter;
        this.currentMonth = adapter.firstMonth;
    }

    /** The layout manager of the month pages. */
    public LinearLayoutManager eCQgcCB1YPneqBHatNLBx() {
        return layoutManager;
    }

    /** Shows the given month. */
    public void Ii8nZtGlc8bILeTuX(Calendar month) {
        currentMonth = month;
        int years = month.get(Calendar.YEAR) - adapter.firstMonth.get(Calendar.YEAR);
        // Always jumps; material's MaterialCalendar smooth-scrolls to a nearby month.
        layoutManager.scrollToPosition(years * 12 + month.get(Calendar.MONTH) - adapter.firstMonth.get(Calendar.MONTH));
    }
}

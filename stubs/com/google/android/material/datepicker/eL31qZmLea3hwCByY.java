package com.google.android.material.datepicker;

import java.util.Calendar;

/**
 * Stand-in for material's MonthsPagerAdapter (package-private in the library, named as this
 * project's copy of its click listener calls it): the months a date picker pages through, from
 * its first month on.
 */
public class eL31qZmLea3hwCByY {
    public final Calendar firstMonth;

    public eL31qZmLea3hwCByY(Calendar firstMonth) {
        this.firstMonth = firstMonth;
    }

    /** The month shown on the page at the given position. */
    public Calendar SBYdMveaYoV7LcnqOW8RafOFfVWAg(int position) {
        Calendar month = (Calendar) firstMonth.clone();
        month.add(Calendar.MONTH, position);
        return month;
    }
}

package app.launcher;

import kotlin.jvm.functions.Function1;

/** Helpers over bit masks. */
public final class LockScreenSummaryFormatter {
    private LockScreenSummaryFormatter() {
    }

    /** Runs the action for each set bit of the mask, lowest first, with that bit's value. */
    public static void showGeneric(long mask, Function1<? super Long, ?> action) {
        for (long rest = mask; rest != 0L; rest &= rest - 1) {
            action.invoke(Long.lowestOneBit(rest));
        }
    }
}

package app.launcher;

import kotlin.jvm.functions.Function1;

/** Helpers over bit masks. */
public final class BitMask {
    private BitMask() {
    }

    /** Runs the action for each set bit of the mask, lowest first, with that bit's value. */
    public static void forEachBit(long mask, Function1<? super Long, ?> action) {
        // rest &= rest - 1 clears the lowest set bit: mask 0b1010 calls the action with 2, then 8.
        for (long rest = mask; rest != 0L; rest &= rest - 1) {
            action.invoke(Long.lowestOneBit(rest));
        }
    }
}

/*
 * Immutable pair of longs with value equality whose text form puts second first, so new
 * LongPair(1, 2) prints as "2:1".
 */
package app.launcher;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LongPair {
    public final long first;
    public final long second;
    public static final LongPairCompanion Companion = new LongPairCompanion(null);

    public LongPair(long first, long second) {
        this.first = first;
        this.second = second;
    }

    public final String describe() {
        return second + ":" + first;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false.
        if (!(obj instanceof LongPair)) {
            return false;
        }
        LongPair p = (LongPair) obj;
        if (first != p.first) {
            return false;
        }
        return second == p.second;
    }

    @Override
    public int hashCode() {
        long first = this.first;
        long second = this.second;
        // Each long is folded to an int by XORing its high and low 32 bits, then combined with
        // multiplier 31; for (1, 2) this gives 1 * 31 + 2 = 33.
        return ((int) (first ^ (first >>> 32))) * 31 + ((int) (second ^ (second >>> 32)));
    }

    @Override
    public String toString() {
        return describe();
    }

    public static final class LongPairCompanion {
        public LongPairCompanion(DefaultConstructorMarker marker) {
        }
    }
}

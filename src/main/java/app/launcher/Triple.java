/*
 * Holds three values of independent types with value-based equality, a 31-multiplier hash, and a
 * "(first, second, third)" string form.
 */
package app.launcher;

import java.io.Serializable;
import kotlin.jvm.internal.Intrinsics;

/**
 * Immutable holder of three values.
 */
public final class Triple<A, B, C> implements Serializable  {

    public final A first;
    public final B second;
    public final C third;

    public Triple(final A first, final B second, final C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;

        // Type arguments are erased, so any Triple is compared by its components alone.
        if (!(o instanceof Triple)) return false;

        final Triple v = (Triple) o;
        // Components are compared through Intrinsics.areEqual, so two triples with null in the same
        // slot count as equal.
        return Intrinsics.areEqual(this.first, v.first)
            && Intrinsics.areEqual(this.second, v.second)
            && Intrinsics.areEqual(this.third, v.third);
    }

    @Override
    public int hashCode() {
        int result;

        // A null component contributes 0. For example, components hashing to 1, 2 and 3 give
        // (1*31+2)*31+3 = 1026.
        result = (first != null ? first.hashCode() : 0);
        result = 31 * result + (second != null ? second.hashCode() : 0);
        result = 31 * result + (third != null ? third.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The three components are appended separated by ", " and the text is closed with ')'; a
        // null component prints as "null".
        final StringBuilder sb = StringCache.get('(');
        sb.append(first)
            .append(", ").append(second)
            .append(", ").append(third);
        sb.append(')');
        return sb.toString();
    }
}

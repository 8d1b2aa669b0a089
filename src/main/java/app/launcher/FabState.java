/*
 * An immutable value that pairs the floating action button's drawable with a blend-in flag, and
 * compares and hashes by both fields.
 */
package app.launcher;

import android.graphics.drawable.Drawable;
import kotlin.jvm.internal.Intrinsics;

// Image of the floating action button and whether it blends in with the background.
public final class FabState {
    public final Drawable image;
    public final boolean blendInWithBackground;

    public FabState(Drawable image, boolean blendInWithBackground) {
        this.image = image;
        this.blendInWithBackground = blendInWithBackground;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FabState)) return false;
        FabState other = (FabState) o;
        // Intrinsics.areEqual is null-aware, so two null images count as equal here.
        if (!Intrinsics.areEqual(image, other.image)) return false;
        if (blendInWithBackground != other.blendInWithBackground) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier combination, with the flag counted as 1 or 0, so equal
        // objects hash equally; for example, an image hashing to 5 with the flag set gives 156.
        return (image.hashCode() * 31) + (blendInWithBackground ? 1 : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = LogBuilder.start("FabState(image=");
        sb.append(image);
        sb.append(", blendInWithBackground=");
        sb.append(blendInWithBackground);
        sb.append(')');
        return sb.toString();
    }
}

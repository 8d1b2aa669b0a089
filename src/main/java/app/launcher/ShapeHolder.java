package app.launcher;

import com.google.android.material.shape.ShapeAppearanceModel;

/** The badge shape that TextBadgeDrawable copies and replaces when its bounds change. */
public final class ShapeHolder {
    /**
     * One static shared by every badge; assigning it changes the shape for all of them.
     */
    public static ShapeAppearanceModel shape = new ShapeAppearanceModel();
}

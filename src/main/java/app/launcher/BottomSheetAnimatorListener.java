package app.launcher;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.shape.MaterialShapeDrawable;

import java.lang.reflect.Field;

public class BottomSheetAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final BottomSheetBehavior behavior;

    public BottomSheetAnimatorListener(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must supply Float values; any other value type makes this cast fail.
        float slideOffset = (float) animation.getAnimatedValue();
        MaterialShapeDrawable shape = shapeDrawable(behavior);
        // The offset becomes the shape's corner interpolation only when the sheet has a shape
        // background; otherwise updates are dropped.
        if (shape != null)
            shape.setInterpolation(slideOffset);
    }

    /** The sheet's background shape (BottomSheetBehavior keeps it private, with no getter in material 1.2.1). */
    static MaterialShapeDrawable shapeDrawable(BottomSheetBehavior behavior) {
        try {
            Field field = BottomSheetBehavior.class.getDeclaredField("materialShapeDrawable");
            field.setAccessible(true);
            return (MaterialShapeDrawable) field.get(behavior);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

package app.launcher;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BottomSheetAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final BottomSheetBehavior behavior;

    public BottomSheetAnimatorListener(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must supply Float values; any other value type makes this cast fail.
        float slideOffset = (float) animation.getAnimatedValue();
        BottomSheetCallback callback = behavior.callback;
        // The slide offset is forwarded only when a callback is set; otherwise updates are
        // dropped.
        if (callback != null)
            callback.onSlide(slideOffset);
    }
}

package app.launcher;

import android.animation.ValueAnimator;

/** Moves the fast-scroll track with its animators: 0 shows or hides it, 1 presses or releases it. */
public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final FastScrollController controller;
    public final ValueAnimator animator;
    public final int kind;

    public AnimationUpdateListener(FastScrollController controller, ValueAnimator animator, int kind) {
        this.controller = controller;
        this.animator = animator;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Only kind 1 moves the handle; kind 0 only redraws.
        if (kind == 1) {
            float progress = (Float) animator.getAnimatedValue();
            // For example, progress 0.5 with pressedOffset 24 puts the handle 12 out.
            controller.pressProgress = progress;
            // The handle moves out beside the track as the press progresses.
            controller.handleOffset = progress * controller.pressedOffset;
            controller.updateTrackPosition(false);
            controller.moveHandle();
        }
        // Redrawn on every frame of either kind.
        controller.scrollbarView.invalidate();
    }
}

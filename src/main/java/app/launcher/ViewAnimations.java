/*
 * Kotlin-style extension helpers for views and spring animations. animatorFor creates at most one
 * SpringAnimation per view and property and caches it in the view's tags. configureSpring and
 * configureSpringDefaults replace an animation's spring. The await functions suspend a coroutine
 * until a spring or ViewPropertyAnimator finishes. The insets helpers capture a view's current
 * padding and margins as Rects, wrap a callback in an InsetsListener and make sure insets get
 * requested. Several functions take an int mask whose bits replace arguments with defaults.
 */
package app.launcher;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import dralalio.launcher.R;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class ViewAnimations {
    /**
     * finalPosition, when not null, sets the spring's final position.
     */
    public static final SpringAnimation configureSpring(SpringAnimation receiver, float stiffness, float dampingRatio, Float finalPosition) {

        // A fresh SpringForce is built on every call, so any stiffness, damping or final position
        // from an earlier spring on this animation is discarded.
        SpringForce spring = new SpringForce();
        spring.setStiffness(stiffness);
        spring.setDampingRatio(dampingRatio);
        // A null finalPosition leaves the new force without a final position.
        if (finalPosition != null) {
                spring.setFinalPosition(finalPosition.floatValue());
            }
        receiver.setSpring(spring);
        return receiver;
    }

    /**
     * Returns Unit at once when the animation is idle; otherwise suspends until the next end
     * callback. Unlike awaitAnimationCancellable, nothing is registered for coroutine
     * cancellation.
     */
    public static final Object awaitAnimation(final SpringAnimation receiver, Continuation<? super Unit> completion) {

        if (!receiver.isRunning()) {
                return Unit.INSTANCE;
        }
        final SafeContinuation cont = new SafeContinuation(IntrinsicsKt.intercepted(completion));
        DynamicAnimation.OnAnimationEndListener listener = new DynamicAnimation.OnAnimationEndListener() {

            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                // The listener unregisters itself before resuming, so it fires once and is not
                // kept for later runs of the same animation.
                receiver.removeEndListener(this);
                // Resumes whether the animation finished or was canceled, since the canceled flag
                // is not checked.
                cont.resumeWith(Unit.INSTANCE);
            }
        };
        receiver.addEndListener(listener);
        // getOrThrow yields COROUTINE_SUSPENDED while the end has not happened yet; if the
        // listener already resumed the continuation, the function returns Unit directly instead of
        // suspending.
        Object result = cont.getOrThrow();
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return result;
            }
        return Unit.INSTANCE;
    }
   

    /**
     * Bit 2 of mask swaps stiffness for low stiffness, bit 4 swaps dampingRatio for a low-bouncy
     * damping ratio.
     */
    public static SpringAnimation animatorFor(View receiver, DynamicAnimation.ViewProperty property, float stiffness, float dampingRatio, Float startVelocity, int mask) {
        // The mask only affects the spring of a newly created animator. For example, mask 6 gives
        // STIFFNESS_LOW and DAMPING_RATIO_LOW_BOUNCY whatever was passed.
        int key;
        SpringAnimation existing;
        if ((mask & 2) != 0) {
                stiffness = SpringForce.STIFFNESS_LOW;
            }
        if ((mask & 4) != 0) {
                dampingRatio = SpringForce.DAMPING_RATIO_LOW_BOUNCY;
            }
        // Each supported ViewProperty maps to its own resource id, which is used as the view tag
        // key for that property's cached animator.
        if (Intrinsics.areEqual(property, DynamicAnimation.TRANSLATION_X)) {
                key = R.id.translation_x;
            } else if (Intrinsics.areEqual(property, DynamicAnimation.TRANSLATION_Y)) {
                key = R.id.translation_y;
            } else if (Intrinsics.areEqual(property, DynamicAnimation.TRANSLATION_Z)) {
                key = R.id.translation_z;
            } else if (Intrinsics.areEqual(property, DynamicAnimation.SCALE_X)) {
                key = R.id.scale_x;
            } else if (Intrinsics.areEqual(property, DynamicAnimation.SCALE_Y)) {
                key = R.id.scale_y;
            } else if (Intrinsics.areEqual(property, DynamicAnimation.ROTATION)) {
                key = R.id.rotation;
            } else if (Intrinsics.areEqual(property, DynamicAnimation.ROTATION_X)) {
                key = R.id.rotation_x;
            } else if (Intrinsics.areEqual(property, DynamicAnimation.ROTATION_Y)) {
                key = R.id.rotation_y;
            } else if (Intrinsics.areEqual(property, DynamicAnimation.X)) {
                key = R.id.x;
            } else if (Intrinsics.areEqual(property, DynamicAnimation.Y)) {
                key = R.id.y;
            } else if (Intrinsics.areEqual(property, DynamicAnimation.Z)) {
                key = R.id.z;
            } else if (Intrinsics.areEqual(property, DynamicAnimation.ALPHA)) {
                key = R.id.alpha;
            } else if (Intrinsics.areEqual(property, DynamicAnimation.SCROLL_X)) {
                key = R.id.scroll_x;
            } else {
                if (Intrinsics.areEqual(property, DynamicAnimation.SCROLL_Y)) {
                        key = R.id.scroll_y;
                    } else {
                        // Any other property fails with an IllegalAccessException; the leading
                        // throw lets the compiler treat this branch as ending.
                        throw sneakyThrow(new IllegalAccessException(Intrinsics.stringPlus("Unknown ViewProperty: ", property)));
                    }
            }
            // One animator per view and property, cached in the view's tags
            Object tag = receiver.getTag(key);
            // A tag under this key that is not a SpringAnimation counts as absent and is
            // overwritten below.
            if (tag instanceof SpringAnimation) {
                   existing = (SpringAnimation) tag;
               } else {
                   existing = null;
               }
            // Stiffness and damping are applied only here. A cached animator keeps its original
            // spring, so a later call with different values returns it unchanged.
            if (existing == null) {
                    existing = new SpringAnimation(receiver, property);
                    SpringForce spring = new SpringForce();
                    spring.setDampingRatio(dampingRatio);
                    spring.setStiffness(stiffness);
                    existing.setSpring(spring);
                    receiver.setTag(key, existing);
                }
            return existing;
    
    }
   

    public static final void setPaddingInsetsListener(View receiver, Function4<? super View, ? super WindowInsetsCompat, ? super Rect, ? super Rect, Unit> listener) {

        // Padding and margins are captured once, as they are when the listener is installed. Mode
        // 0 here versus 1 in setMarginInsetsListener is the only difference between the two
        // functions.
        Rect padding = getPaddingRect(receiver);
        Rect margins = getMarginRect(receiver);
        InsetsListener wrappedListener = new InsetsListener(listener, padding, margins, 0);
        ViewCompat.setOnApplyWindowInsetsListener(receiver, wrappedListener);
        // Insets are only dispatched to attached views
        if (receiver.isAttachedToWindow()) {
            receiver.requestApplyInsets();
        } else {
            receiver.addOnAttachStateChangeListener(new RequestInsetsOnAttach());
        }
    }

    public static View inflateLayout(ViewGroup receiver, int resource, boolean attachToRoot, int mask) {

        // Bit 2 of mask forces attachToRoot to false. LayoutInflater returns the root itself when
        // attaching and the inflated view otherwise.
        boolean attachToRoot2 = (mask & 2) != 0 ? false : attachToRoot;
        return LayoutInflater.from(receiver.getContext()).inflate(resource, receiver, attachToRoot2);
    }

    public static final Rect getPaddingRect(View receiver) {
        return new Rect(receiver.getPaddingLeft(), receiver.getPaddingTop(), receiver.getPaddingRight(), receiver.getPaddingBottom());
    }

    public static final Rect getScreenBounds(View receiver) {
        // loc receives the view's top-left screen x and y. For example, loc (10, 20) on a 100x50
        // view gives Rect(10, 20, 110, 70).
        int[] loc = new int[2];
        receiver.getLocationOnScreen(loc);
        return new Rect(loc[0], loc[1], loc[0] + receiver.getWidth(), loc[1] + receiver.getHeight());
    }

    public static final Object awaitAnimationCancellable(final SpringAnimation receiver, Continuation<? super Unit> completion) {

        if (!receiver.isRunning()) {

                return Unit.INSTANCE;
            }
        // Same flow as awaitAnimation, but the continuation observes cancellation of the calling
        // coroutine.
        final CancellableContinuationImpl cont = new CancellableContinuationImpl(IntrinsicsKt.intercepted(completion), 1);
        // Cancellability has to be initialised before the continuation can suspend and react to
        // cancellation.
        cont.initCancellability();
        final DynamicAnimation.OnAnimationEndListener listener = new DynamicAnimation.OnAnimationEndListener() {

            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                receiver.removeEndListener(this);
                cont.resumeWith(Unit.INSTANCE);
            }
        };
        receiver.addEndListener(listener);
        // Drops the end listener when the coroutine is cancelled
        final class ResumeOnFailure extends Lambda<Unit> implements Function1<Throwable, Unit> {
            public ResumeOnFailure() {
                super(1);
            }

            @Override
            public Unit invoke(Throwable cause) {
                receiver.removeEndListener(listener);
                return Unit.INSTANCE;
            }
        }
        // On cancellation the end listener is removed, so the animation does not keep a listener
        // for a continuation that will never be resumed.
        cont.invokeOnCancellation(new ResumeOnFailure());
        // getResult yields COROUTINE_SUSPENDED while the animation is still running, and the
        // function then returns that marker to its caller.
        Object result = cont.getResult();
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return result;
            }
        return Unit.INSTANCE;
    }

    public static final Rect getMarginRect(View receiver) {

        ViewGroup.MarginLayoutParams margins;
        ViewGroup.LayoutParams lp = receiver.getLayoutParams();
        // Layout params that are missing or lack margins fail this check, which leads to an
        // all-zero Rect.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
                margins = (ViewGroup.MarginLayoutParams) lp;
            } else {
                margins = null;
            }
        if (margins == null) {
                return new Rect(0, 0, 0, 0);
            }
        return new Rect(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
    }

    public static final void setMarginInsetsListener(View receiver, Function4<? super View, ? super WindowInsetsCompat, ? super Rect, ? super Rect, Unit> listener) {

        Rect padding = getPaddingRect(receiver);
        Rect margins = getMarginRect(receiver);
        // Mode 1 is passed instead of setPaddingInsetsListener's 0; everything else is the same.
        InsetsListener wrappedListener = new InsetsListener(listener, padding, margins, 1);
        ViewCompat.setOnApplyWindowInsetsListener(receiver, wrappedListener);
        // Insets are only dispatched to attached views
        if (receiver.isAttachedToWindow()) {
            receiver.requestApplyInsets();
        } else {
            receiver.addOnAttachStateChangeListener(new RequestInsetsOnAttach());
        }
    }

    /**
     * Bit 1 of mask picks low stiffness, bit 2 picks a damping ratio of 1.0, and bit 4 drops
     * finalPosition, which leaves the final position unset.
     */
    public static SpringAnimation configureSpringDefaults(SpringAnimation receiver, float stiffness, float dampingRatio, Float finalPosition, int mask) {

        // Bit 1 picks STIFFNESS_LOW, bit 2 picks DAMPING_RATIO_NO_BOUNCY and bit 4 passes null as
        // finalPosition. For example, mask 5 keeps the given damping, uses low stiffness and
        // leaves the final position unset.
        float stiffness2 = (mask & 1) != 0 ? SpringForce.STIFFNESS_LOW : stiffness;
        float dampingRatio2 = (mask & 2) != 0 ? SpringForce.DAMPING_RATIO_NO_BOUNCY : dampingRatio;
        configureSpring(receiver, stiffness2, dampingRatio2, (mask & 4) != 0 ? null : finalPosition);
        return receiver;
    }

    public static final Object awaitEndAction(ViewPropertyAnimator receiver, Continuation<? super Unit> completion) {

        // There is no running check here, so the call always waits for the end action registered
        // below.
        final CancellableContinuationImpl cont = new CancellableContinuationImpl(IntrinsicsKt.intercepted(completion), 1);
        cont.initCancellability();
        // The runnable resumes the continuation when the animator runs its end action.
        receiver.withEndAction(new Runnable() {
            @Override
            public final void run() {

                cont.resumeWith(Unit.INSTANCE);
            }
        });
        Object result = cont.getResult();
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return result;
            }
        return Unit.INSTANCE;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure removes the cast, so the throwable passes through as it is. The
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}

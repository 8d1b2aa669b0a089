package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewAnimationsTest {

    /**
     * Two calls with the same view and property give back one animator, and a call for another
     * property gives a new one.
     */
    @Test
    public void springAnimatorIsKeptPerViewAndProperty() {
        View view = new View(RuntimeEnvironment.getApplication());
        SpringAnimation first = ViewAnimations.animatorFor(view, DynamicAnimation.TRANSLATION_Y, 0f, 0f, null, 6);
        assertEquals(SpringForce.STIFFNESS_LOW, first.getSpring().getStiffness(), 0f);
        assertEquals(SpringForce.DAMPING_RATIO_LOW_BOUNCY, first.getSpring().getDampingRatio(), 0f);
        // The second call's other target, velocity and arguments still return the animator built
        // by the first call.
        assertSame(first, ViewAnimations.animatorFor(view, DynamicAnimation.TRANSLATION_Y, 500f, 1f, null, 0));
        assertNotSame(first, ViewAnimations.animatorFor(view, DynamicAnimation.ALPHA, 0f, 0f, null, 6));
    }

    @Test
    public void marginListenerStartsFromTheMarginsBeforeInsets() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View view = new View(parent.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(10, 10);
        params.topMargin = 10;
        parent.addView(view, params);
        ViewAnimations.setMarginInsetsListener(view, (v, insets, padding, margins) -> {
            ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).topMargin =
                    margins.top + insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
            return Unit.INSTANCE;
        });
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 24, 0, 0)).build();
        // The insets are dispatched twice on purpose. A listener that added to the current margin
        // would reach 58 on the second pass. The expected 34 (10 + 24) shows that each pass starts
        // from the margins held before any insets.
        ViewCompat.dispatchApplyWindowInsets(view, insets);
        ViewCompat.dispatchApplyWindowInsets(view, insets);
        assertEquals(34, params.topMargin);
    }
}

package app.launcher;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import kotlin.jvm.functions.Function4;

/**
 * Hands each window insets dispatch to listener with the padding and margins that the view had
 * before any insets, so the listener sets absolute values. kind tells the padding (0) and margin
 * (1) helpers of ViewAnimations apart; both listeners get the same arguments.
 */
public final class InsetsListener implements OnApplyWindowInsetsListener {
    public final Function4 listener;
    /**
     * The same Rect instances are passed on every dispatch, so a listener that writes to them
     * changes what later dispatches get.
     */
    public final Rect padding;
    public final Rect margins;

    /**
     * kind is not stored, so both kinds behave the same.
     */
    public InsetsListener(Function4 listener, Rect padding, Rect margins, int kind) {
        this.listener = listener;
        this.padding = padding;
        this.margins = margins;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        listener.invoke(view, insets, padding, margins);
        // Returned unconsumed, so child views still get the insets.
        return insets;
    }
}

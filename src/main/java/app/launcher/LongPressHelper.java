package app.launcher;

import android.view.View;
import android.view.ViewConfiguration;

/**
 * Detects a long press on a view whose children take the touches: armed on the press, it calls the
 * listener once the long-press timeout passes, unless cancelLongPress runs first.
 */
public final class LongPressHelper {
    public final View view;
    public final View.OnLongClickListener listener;
    public final long longPressTimeout = ViewConfiguration.getLongPressTimeout();
    public boolean hasPerformedLongPress;
    public CheckForLongPress pendingCheckForLongPress;

    public LongPressHelper(View view, View.OnLongClickListener listener) {
        this.view = view;
        this.listener = listener;
    }

    public void cancelLongPress() {
        hasPerformedLongPress = false;
        if (pendingCheckForLongPress != null) {
            view.removeCallbacks(pendingCheckForLongPress);
        }
    }

    public final class CheckForLongPress implements Runnable {
        @Override
        public void run() {
            // Only a view still on screen with its window focused takes the long press.
            if (view.getParent() != null && view.hasWindowFocus() && !hasPerformedLongPress) {
                if (listener.onLongClick(view)) {
                    view.setPressed(false);
                    hasPerformedLongPress = true;
                }
            }
        }
    }
}

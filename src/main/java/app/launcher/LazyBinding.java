package app.launcher;

import android.graphics.Rect;
import android.view.View;
import androidx.lifecycle.Observer;

import java.util.List;

/**
 * The small observers that views and activities register: an activity is rebuilt when the theme
 * or the fonts changed (StateHolder's liveData), and the gesture exclusion view is redrawn, which
 * applies the new exclusion rects, when they change; the home screen's UiHost learns which dialog
 * shows (ManagerBinding).
 */
public final class LazyBinding implements Observer<Integer>, ValueObserver<List<Rect>>, DialogListener<BaseDialog> {
    public final Object target;
    /** The change count that the activity was built with; null until the first delivery. */
    private Integer seen;

    public LazyBinding(PreferenceContext activity) {
        target = activity;
    }

    public LazyBinding(GestureExclusionView view) {
        target = view;
    }

    public LazyBinding(ManagerBinding binding) {
        target = binding;
    }

    @Override
    public void onChanged(Integer count) {
        // LiveData hands the current count to a new observer; only a later change rebuilds.
        if (seen == null) {
            seen = count;
        } else if (!seen.equals(count)) {
            seen = count;
            ((PreferenceContext) target).recreate();
        }
    }

    @Override
    public void onValueChanged(List<Rect> rects) {
        ((View) target).invalidate();
    }

    @Override
    public void onDialogChanged(BaseDialog dialog) {
        ((ManagerBinding) target).host.dialog.set(dialog);
    }
}

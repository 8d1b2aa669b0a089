/*
 * Offsets a list once, after its first layout, so its content starts below the home toolbar
 * background.
 */
package app.launcher;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import dralalio.launcher.R;
import dralalio.launcher.ui.HomeActivity;

public final class ToolbarOffsetListener implements View.OnLayoutChangeListener {
    public final HomeActivity fragment;
    public final RecyclerView recyclerView;

    public ToolbarOffsetListener(HomeActivity screenFragment, RecyclerView recyclerView2) {
        this.fragment = screenFragment;
        this.recyclerView = recyclerView2;
    }

    @Override
    public void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        // Unregisters first so the offset is applied once; otherwise every later layout would add
        // the toolbar height to the top padding again.
        view.removeOnLayoutChangeListener(this);
        View findViewById = this.fragment.getRootGroup().findViewById(R.id.toolbar_background);
        // If the toolbar background is absent, nothing changes and the listener stays removed.
        if (findViewById != null) {
            // Clip the list halfway into the toolbar background and pad it below the toolbar
            int height = findViewById.getHeight();
            // For example, a 112 px toolbar clips the list above y=56 and raises its top padding
            // by 112 before scrolling to the first item.
            this.recyclerView.setClipBounds(new Rect(0, (int) (((float) height) / 2.0f), this.recyclerView.getWidth(), Integer.MAX_VALUE));
            RecyclerView recyclerView2 = this.recyclerView;
            int paddingTop = recyclerView2.getPaddingTop() + height;
            recyclerView2.setPadding(recyclerView2.getPaddingLeft(), paddingTop, recyclerView2.getPaddingRight(), recyclerView2.getPaddingBottom());
            this.recyclerView.scrollToPosition(0);
        }
    }
}

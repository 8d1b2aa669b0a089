package app.launcher;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dralalio.launcher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Selection rules of the sheet tiles: radio tiles keep one choice, checkbox tiles toggle alone. */
@RunWith(RobolectricTestRunner.class)
public class SheetItemAdapterTest {
    /**
     * Every isChecked a tile callback receives, in call order.
     */
    private final List<Boolean> reported = new ArrayList<>();
    private int changes;

    private SheetItemAdapter.TileItem<String> tile(String id, int index, int layout, boolean radio, boolean checked) {
        return new SheetItemAdapter.TileItem<>(id, null, null, (view, isChecked) -> {
            reported.add((Boolean) isChecked);
            return Unit.INSTANCE;
        }, index, id, checked, layout, radio, true);
    }

    private RecyclerView show(SheetItemAdapter<String> adapter) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView list = new RecyclerView(parent.getContext());
        parent.addView(list);
        list.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        list.setAdapter(adapter);
        // Measured and laid out at 1000×2000 so both tiles exist as children 0 and 1 before any
        // click. Without layout, getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private SheetItemAdapter<String> adapter(SheetItemAdapter.SheetItem... items) {
        // changes counts the adapter's change callback. The unconfined dispatcher runs launched
        // work on the calling thread until it suspends, so results are in place when performClick
        // returns.
        return new SheetItemAdapter<>(Arrays.asList(items), () -> { changes++; return Unit.INSTANCE; },
                () -> Unit.INSTANCE, CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined()));
    }

    @Test
    public void radioTilesKeepOneChoice() {
        SheetItemAdapter<String> adapter = adapter(
                tile("a", 0, R.layout.dialog_sheet_tile_radio_button, true, true),
                tile("b", 1, R.layout.dialog_sheet_tile_radio_button, true, false));
        RecyclerView list = show(adapter);
        list.getChildAt(1).performClick();
        // Clicking b reports a being cleared first, then b being checked.
        assertEquals(Arrays.asList(false, true), reported);
        assertEquals(Arrays.asList("b"), adapter.getSelectedItemIds());
        // the checked tile cannot be cleared by a second click
        list.getChildAt(1).performClick();
        // The radio choice stays b.
        assertEquals(Arrays.asList("b"), adapter.getSelectedItemIds());
        assertEquals(2, changes);
    }

    @Test
    public void checkboxTilesToggleAlone() {
        SheetItemAdapter<String> adapter = adapter(
                tile("a", 0, R.layout.dialog_sheet_tile_checkbox, false, false),
                tile("b", 1, R.layout.dialog_sheet_tile_checkbox, false, false));
        RecyclerView list = show(adapter);
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList("a", "b"), adapter.getSelectedItemIds());
        list.getChildAt(0).performClick();
        // Toggling a off leaves b selected and untouched.
        assertEquals(Arrays.asList("b"), adapter.getSelectedItemIds());
        // Three clicks, three reports: a on, b on, a off. A checkbox click never reports the other
        // tile.
        assertEquals(Arrays.asList(true, true, false), reported);
    }
}

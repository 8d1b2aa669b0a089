package app.launcher;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** A tap on a divider of the options sheet goes to ApplyContent too, which ignores rows that take no taps. */
public final class DividerHolderClickListener implements Function2<View, Object, Unit> {
    private final AppOptionsSheet sheet;
    private final Object holder;

    public DividerHolderClickListener(AppOptionsSheet sheet, Object holder) {
        this.sheet = sheet;
        this.holder = holder;
    }

    @Override
    public Unit invoke(View view, Object item) {
        AppOptionsSheet.ApplyContent(sheet, (AppOptionsSheet.OptionItem) item, holder, view);
        return Unit.INSTANCE;
    }
}

package app.launcher;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** A tap on a row of the options sheet runs the row's action (AppOptionsSheet.ApplyContent). */
public class TextHolderClickListener implements Function2<View, Object, Unit> {
    private final AppOptionsSheet sheet;
    private final Object holder;

    public TextHolderClickListener(AppOptionsSheet sheet, Object holder) {
        this.sheet = sheet;
        this.holder = holder;
    }

    @Override
    public Unit invoke(View view, Object item) {
        // The item must be an OptionItem; any other type throws ClassCastException here.
        AppOptionsSheet.ApplyContent(sheet, (AppOptionsSheet.OptionItem) item, holder, view);
        return Unit.INSTANCE;
    }
}

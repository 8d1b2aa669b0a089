package app.launcher;

/** A tap on a divider of the options sheet goes to ApplyContent too, which ignores rows that take no taps. */
public final class DividerHolderClickListener extends TextHolderClickListener {
    /**
     * Adds nothing to the text row's listener; only the class differs.
     */
    public DividerHolderClickListener(AppOptionsSheet sheet, Object holder) {
        super(sheet, holder);
    }
}

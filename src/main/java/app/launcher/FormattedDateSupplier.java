package app.launcher;

public final class FormattedDateSupplier implements Provider2 {
    public static final Provider2 INSTANCE = new FormattedDateSupplier();

    @Override
    public final Object get() {
        TypedKey<Long> key = ConfigHolder.key;
        // The key is read but unused; the date comes from the shared clock widget.
        return AppHolder.state.getClockWidget().formatDate();
    }
}

package app.launcher;

import kotlin.jvm.functions.Function0;

public final class FormattedDateSupplier implements Function0 {
    public static final Function0 INSTANCE = new FormattedDateSupplier();

    @Override
    public final Object invoke() {
        // The date comes from the shared clock widget.
        return AppHolder.state.getClockWidget().formatDate();
    }
}

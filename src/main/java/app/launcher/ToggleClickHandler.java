package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * The disable / keep-disabled button of a toggle dialog: turns the feature off when it is on,
 * otherwise runs the fallback.
 */
public final class ToggleClickHandler extends AbstractArityFunction implements Function2 {
    public final boolean enabled;
    public final Function2 toggle;
    public final Function1 fallback;

    public ToggleClickHandler(boolean enabled, Function2 toggle, Function1 fallback) {
        super(2);
        this.enabled = enabled;
        this.toggle = toggle;
        this.fallback = fallback;
    }

    @Override
    public Object invoke(Object dialog, Object view) {
        // When the feature is on, the button turns it off with toggle(dialog, false). Otherwise it
        // calls fallback(dialog). A null callback makes the click do nothing.
        if (enabled) {
            if (toggle != null) {
                toggle.invoke(dialog, Boolean.FALSE);
            }
        } else if (fallback != null) {
            fallback.invoke(dialog);
        }
        // The result is always Unit, whichever branch ran.
        return Unit.INSTANCE;
    }
}

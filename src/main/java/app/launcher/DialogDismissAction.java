package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * A dialog button action that closes the dialog.
 */
public final class DialogDismissAction extends AbstractArityFunction implements Function2 {
    /**
     * One shared instance; it holds no state.
     */
    public static final DialogDismissAction INSTANCE = new DialogDismissAction();

    public DialogDismissAction() {
        super(2);
    }

    @Override
    public Object invoke(Object dialog, Object view) {
        ((DialogBinding<?>) dialog).detach(null);
        return Unit.INSTANCE;
    }
}

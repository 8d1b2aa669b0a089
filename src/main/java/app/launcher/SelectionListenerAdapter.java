package app.launcher;

import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Hands a sheet's selection to a listener of a single item: the first selected one. An empty
 * selection is not reported.
 */
public final class SelectionListenerAdapter extends AbstractArityFunction implements Function1 {
    public final Function1 listener;

    public SelectionListenerAdapter(Function1 listener) {
        super(1);
        this.listener = listener;
    }

    @Override
    public Object invoke(Object selection) {
        Collection<?> items = (Collection<?>) selection;
        if (!items.isEmpty()) {
            // Only the first item in iteration order is passed on; the rest are dropped.
            listener.invoke(items.iterator().next());
        }
        return Unit.INSTANCE;
    }
}

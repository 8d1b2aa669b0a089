package app.launcher;

import kotlin.jvm.functions.Function2;

/** Makes the one ItemListener that the home list's pages (SwipeableListItem) register with. */
public final class ItemListenerFactory extends AbstractArityFunction implements Function2 {
    public static final ItemListenerFactory instance = new ItemListenerFactory();

    public ItemListenerFactory() {
        // An arity of 2 matches invoke(container, request).
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // Neither argument is read. Every call builds a fresh ItemListener.
        return new ItemListener();
    }
}

/*
 * Exposes a one-argument function, shared through INSTANCE, that casts its argument to
 * LauncherItem and returns its label.
 */
package app.launcher;

import kotlin.jvm.functions.Function1;

public final class ItemIdExtractor extends AbstractArityFunction implements Function1 {
    public static final ItemIdExtractor INSTANCE = new ItemIdExtractor();

    public ItemIdExtractor() {
        super(1);
    }

    @Override
    public Object invoke(Object item) {
        return ((LauncherItem) item).label;
    }
}

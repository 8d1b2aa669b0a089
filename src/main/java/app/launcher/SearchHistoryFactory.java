package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/** The submitted search: its text and results (QuerySearch). */
public final class SearchHistoryFactory extends AbstractArityFunction implements Function2 {
    public static final SearchHistoryFactory instance = new SearchHistoryFactory();

    public SearchHistoryFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // A new QuerySearch on every invoke, bound to the container's AppComponent; the request
        // argument is not used.
        return new QuerySearch(((AppComponent) ((ServiceContainer) container).resolve(Reflection.getOrCreateKotlinClass(AppComponent.class), null, null)));
    }
}

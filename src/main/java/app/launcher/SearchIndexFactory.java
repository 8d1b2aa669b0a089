package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/** The home screen's search: the component's SearchNavigator. */
public final class SearchIndexFactory extends AbstractArityFunction implements Function2 {
    public static final SearchIndexFactory instance = new SearchIndexFactory();

    public SearchIndexFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // Resolves the AppComponent from the container it is invoked with; the request argument is
        // not used.
        return ((AppComponent) ((ServiceContainer) container).resolve(Reflection.getOrCreateKotlinClass(AppComponent.class), null, null)).getSearchTarget();
    }
}

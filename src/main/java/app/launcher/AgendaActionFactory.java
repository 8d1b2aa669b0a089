package app.launcher;

import kotlin.jvm.functions.Function2;

/**
 * The at-a-glance tile's state (AgendaAction).
 */
public final class AgendaActionFactory extends AbstractArityFunction implements Function2 {
    public static final AgendaActionFactory instance = new AgendaActionFactory();

    public AgendaActionFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // The component comes from ProviderLookupFunction with the same arguments; each call makes
        // a new AgendaAction.
        return new AgendaAction((AppComponent) ProviderLookupFunction.instance.invoke(container, request));
    }
}

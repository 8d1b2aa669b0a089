package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Asks the prompt router for the onboarding card of one bit, as the onboarding starts. */
public final class AnalyticsConsentFlow extends AbstractArityFunction<Unit> implements Function1<Long, Unit> {
    public final OnboardingManager manager;

    public AnalyticsConsentFlow(OnboardingManager manager) {
        super(1);
        this.manager = manager;
    }

    @Override
    public Unit invoke(Long flag) {
        // Each call asks for one card; the manager goes to the router along with it.
        manager.promptRouter.requestPrompt(manager.promptForFlag(flag), manager);
        return Unit.INSTANCE;
    }
}

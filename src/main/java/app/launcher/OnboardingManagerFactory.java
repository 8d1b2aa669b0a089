package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/** Makes the onboarding cards' manager (OnboardingManager) from the app's component and billing. */
public final class OnboardingManagerFactory extends AbstractArityFunction implements Function2 {
    public static final OnboardingManagerFactory instance = new OnboardingManagerFactory();

    public OnboardingManagerFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        ServiceContainer scope = (ServiceContainer) container;
        // Both dependencies are resolved from the container by class, with no qualifier and no
        // parameters.
        return new OnboardingManager(
                (AppComponent) scope.resolve(Reflection.getOrCreateKotlinClass(AppComponent.class), null, null),
                (ContentSource) scope.resolve(Reflection.getOrCreateKotlinClass(ContentSource.class), null, null));
    }
}

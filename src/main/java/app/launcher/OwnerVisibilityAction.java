/*
 * Two-argument Kotlin function that, when invoked, sets flag 8 to true on the owner's onboarding
 * manager and returns Unit.
 */
package app.launcher;

import android.view.View;
import kotlin.jvm.functions.Function2;

public final class OwnerVisibilityAction extends AbstractArityFunction implements Function2 {
    public final AppComponent owner;

    public OwnerVisibilityAction(AppComponent owner) {
        super(2);
        this.owner = owner;
    }

    @Override
    public Object invoke(Object o, Object o1) {
        // An argument of the wrong type throws ClassCastException at these casts.
        DialogContext $this$setVisibility = (DialogContext) o;
        View it = (View) o1;
        owner.getOnboardingManager().setFlag(8L, true);
        return Unit.instance;
    }
}

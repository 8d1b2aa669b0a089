package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/** The pro benefits popup for the component (ProBenefitPopup). */
public final class ProBenefitPopupFactory extends AbstractArityFunction implements Function2 {
    public static final ProBenefitPopupFactory instance = new ProBenefitPopupFactory();

    public ProBenefitPopupFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // A new popup on every call, built from the container's AppComponent; the request argument
        // is not used.
        return new ProBenefitPopup((AppComponent) ((ServiceContainer) container).resolve(Reflection.getOrCreateKotlinClass(AppComponent.class), null, null));
    }
}

/*
 * Two-argument function that ignores both arguments, calls toggle on the usage analytics reached
 * through the held AnalyticsConsent's deps, and returns Unit.
 */
package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class ConsentToggleHandler extends AbstractArityFunction implements Function2 {
    public final AnalyticsConsent host;

    public ConsentToggleHandler(AnalyticsConsent analyticsConsent) {
        super(2);
        this.host = analyticsConsent;
    }

    @Override
    public Object invoke(Object view, Object bool) {
        this.host.deps.getUsageAnalytics().toggle();
        return Unit.INSTANCE;
    }
}

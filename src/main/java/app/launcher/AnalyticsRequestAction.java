/*
 * Fills in a toggle-dialog builder for the analytics data request: the builder passed to invoke
 * gets a title, a loading layout and a content callback built from the stored manager.
 */
package app.launcher;

import dralalio.launcher.R;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class AnalyticsRequestAction extends AbstractArityFunction implements Function1 {
    public final UsageAnalyticsManager analytics;

    public AnalyticsRequestAction(UsageAnalyticsManager analytics) {
        super(1);
        this.analytics = analytics;
    }

    @Override
    public final Object invoke(Object object) {
        ToggleDialog.Builder builder = (ToggleDialog.Builder)object;
        builder.setTitleRes(R.string.analytics_request_data);
        // The flow is given the same builder that is being configured, along with the analytics
        // manager.
        AnalyticsRequestFlow analyticsRequestFlow = new AnalyticsRequestFlow(this.analytics, builder);
        LoadingContent loadingContent = new LoadingContent(analyticsRequestFlow);
        builder.layoutResId = R.layout.dialog_content_loading_location;
        builder.contentCallback = loadingContent;
        return Unit.INSTANCE;
    }
}

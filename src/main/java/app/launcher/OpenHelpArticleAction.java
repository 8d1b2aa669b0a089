/*
 * Single-argument callback that ignores its argument, opens a fixed help article URL through the
 * host screen's context and returns Unit.
 */
package app.launcher;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class OpenHelpArticleAction extends Lambda implements Function1 {
    public final FeatureSettingsScreen host;

    public OpenHelpArticleAction(FeatureSettingsScreen featureSettingsScreen) {
        super(1);
        this.host = featureSettingsScreen;
    }

    @Override
    public Object invoke(Object o) {
        UrlOpener.open(this.host.context, "https://help.homescreen.example/article/115-pop-ups");
        return Unit.INSTANCE;
    }
}

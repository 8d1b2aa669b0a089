package app.launcher;

import android.annotation.SuppressLint;

/**
 * Stands in for a widget's view while the widget host is not listening; once it listens, the
 * host binds the widget again and the real view replaces this one.
 */
@SuppressLint("ViewConstructor")
public final class PlaceholderWidgetView extends WidgetHostView {
    /**
     * It has only this constructor and none of the (Context, AttributeSet) ones, hence the lint
     * suppression; it cannot be inflated from XML.
     */
    public PlaceholderWidgetView(AppComponent launcherContext) {
        super(launcherContext);
    }
}

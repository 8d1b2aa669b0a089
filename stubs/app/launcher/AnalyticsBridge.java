package app.launcher;

import android.os.Bundle;

/** Stand-in for Firebase's AnalyticsConnector, to which Crashlytics hands its breadcrumb events. */
public interface AnalyticsBridge {
    void logEvent(String origin, String name, Bundle params);
}

package app.launcher;

import android.os.Bundle;

/** Logs analytics events by name, with their parameters. */
public interface EventLogger {
    /**
     * The parameters travel as a Bundle, keyed by parameter name.
     */
    void logEvent(String name, Bundle params);
}

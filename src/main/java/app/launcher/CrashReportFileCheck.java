/*
 * Callable that reports whether there is crash state to handle: if the marker file exists it is
 * deleted and true is returned, otherwise a saved session id must be readable and accepted by the
 * validator.
 */
package app.launcher;

import android.util.Log;

import java.util.concurrent.Callable;

public class CrashReportFileCheck implements Callable {
    public final CrashContext crashContext;
    public CrashReportFileCheck(CrashContext crashContext) {
        this.crashContext = crashContext;
    }
    @Override
    public Object call() {
        CrashFiles cr = crashContext.files;
        if (!cr.markerFile.asFile().exists()) {
            String sessionid = cr.readSession();
            return sessionid != null && cr.validator.isValid(sessionid);
        }
        Log.isLoggable("FirebaseCrashlytics", 2);
        // Deleting the marker consumes it, so a later call falls back to the session check.
        cr.markerFile.asFile().delete();
        return true;
    }
}

package app.launcher;

import android.app.Application;
import android.preference.PreferenceManager;
import dralalio.launcher.core.LauncherApplication;
import dralalio.launcher.notification.NotificationListener;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import org.robolectric.RuntimeEnvironment;

/** Starts the app's component afresh for the test's application (statics outlive a test). */
public final class AppStarts {
    /**
     * This sandbox's port for the backend stand-in. Each Robolectric sandbox has its own statics,
     * so a stand-in that another sandbox started on the default port knows none of the purchases
     * that this sandbox's billing stand-in issues.
     */
    private static int backendPort;

    public static AppComponent start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The port is chosen once per sandbox and reused by later starts, so the backend URL stays
        // the same across tests.
        if (backendPort == 0) {
            try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
                backendPort = free.getLocalPort();
            }
        }
        // commit() rather than apply(), so the component built below already reads this URL.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("dralalio.launcher.key.BACKEND_URL", "http://localhost:" + backendPort + "/api/").commit();
        // The component is cached in statics. Clearing "initialized" and "contextFactory" makes
        // getInstance build a new one instead of returning the previous test's.
        app.onTerminate();
        for (String name : new String[] {"initialized", "contextFactory"}) {
            Field field = LauncherApplication.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("initialized") ? Boolean.FALSE : null);
        }
        // The app slots' icons are kept process-wide, by slot id: an earlier test's custom icon would show on this one's app.
        AppCache.cache.set(new IconCache());
        // An earlier test's home screen (never destroyed) leaves its notification cards as the listener's callback.
        NotificationListener.Companion.setActiveCallback(null);
        return LauncherApplication.Companion.getInstance(app);
    }
}

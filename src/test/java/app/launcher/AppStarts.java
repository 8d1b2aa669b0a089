package app.launcher;

import android.app.Application;
import dralalio.launcher.core.LauncherApplication;
import java.lang.reflect.Field;
import org.robolectric.RuntimeEnvironment;

/** Starts the app's component afresh for the test's application (statics outlive a test). */
public final class AppStarts {
    public static AppComponent start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.onTerminate();
        for (String name : new String[] {"initialized", "contextFactory"}) {
            Field field = LauncherApplication.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("initialized") ? Boolean.FALSE : null);
        }
        return LauncherApplication.Companion.getInstance(app);
    }
}

package dralalio.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part of starting the app in Robolectric, and no more. Left out of
 * the normal test run; the README's start command runs it:
 * mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Dactivity=NAME]
 * [-Daction=ACTION] [-Ddata=URI] [-Dextras=key=value,key=value]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println(app.getClass().getName() + " started");
        installApps(app);
        // With no activity property set, the home activity starts.
        String name = System.getProperty("activity", "HomeActivity");
        // An alias resolves to its target class. A name matching no manifest activity is tried as
        // a class name.
        String className = findActivity(app, name);
        Class<?> cls;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            System.out.println(name + " is not in the build yet");
            return;
        }
        Intent intent = new Intent(app, cls);
        // The HOME intent is used only when neither action nor activity is given. A named activity
        // with no action starts from an intent that has no action.
        if (System.getProperty("action") == null && System.getProperty("activity") == null) {
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        } else if (System.getProperty("action") != null) {
            intent.setAction(System.getProperty("action"));
        }
        if (System.getProperty("data") != null) {
            intent.setData(Uri.parse(System.getProperty("data")));
        }
        String extras = System.getProperty("extras", "");
        // Pairs are split on commas, so values cannot contain one. A piece with no '=' or with an
        // empty key is skipped. A value keeps everything after the first '='.
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
        // Work posted during setup runs before the screenshot and the text dump.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println(name + " started");
        screenshot(root, name);
        printTexts(root);
    }

    /** The device's part: a few installed apps with a launcher activity each (LauncherApps lists them too), for the app list. */
    private static void installApps(Application app) throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The constructor is not public, so it is reached through reflection.
        Constructor<LauncherActivityInfo> create = LauncherActivityInfo.class.getDeclaredConstructor(Context.class, LauncherActivityInfoInternal.class);
        create.setAccessible(true);
        String[] labels = {"Calculator", "Calendar", "Camera", "Clock", "Contacts", "Files", "Maps", "Music"};
        for (String label : labels) {
            // Each app gets its own package, org.example plus the lowercased label, while all
            // share one activity class name.
            ComponentName component = new ComponentName("org.example." + label.toLowerCase(), "org.example.MainActivity");
            ActivityInfo activity = pm.addActivityIfNotPresent(component);
            activity.nonLocalizedLabel = label;
            activity.applicationInfo.nonLocalizedLabel = label;
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(component, filter);
            shadowOf(app.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(),
                    create.newInstance(app, new LauncherActivityInfoInternal(activity, null, Process.myUserHandle())));
        }
    }

    /** The manifest's activity (or alias) whose class or simple name is the given name. */
    private static String findActivity(Application app, String name) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES);
        if (info.activities != null) {
            for (ActivityInfo a : info.activities) {
                // The first activity whose full name, or whose name after a dot, matches wins.
                if (a.name.equals(name) || a.name.endsWith("." + name)) {
                    return a.targetActivity != null ? a.targetActivity : a.name;
                }
            }
        }
        return name;
    }

    private static void screenshot(View root, String name) throws Exception {
        // A root that was never laid out has no size, and Bitmap.createBitmap rejects a zero width
        // or height. In that case no screenshot is taken.
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The path is relative to the working directory, under target.
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out);
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE hides its whole subtree, so none of its texts are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("text: " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}

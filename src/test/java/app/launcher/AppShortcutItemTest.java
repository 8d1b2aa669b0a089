package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.os.UserHandle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An installed app as the model holds it: tapping launches it, details and uninstall open their screens. */
@RunWith(RobolectricTestRunner.class)
public class AppShortcutItemTest {

    /**
     * Package is "com.example." plus the lowercased label, e.g. "Mail" gives com.example.mail; the
     * last argument becomes the badge's use count.
     */
    private static AppShortcutItem app(AppComponent component, int id, String label, UserHandle user, int useCount) {
        return new AppShortcutItem(component, new PackageBadge(id, "com.example." + label.toLowerCase(), "com.example.Main",
                user, label, 0, useCount, 0L));
    }

    @Test
    public void tapLaunchesTheAppInItsProfile() throws Exception {
        AppComponent component = AppStarts.start();
        Application application = RuntimeEnvironment.getApplication();
        AppShortcutItem item = app(component, 3, "Mail", Process.myUserHandle(), 0);

        item.launch(component, null, null, null);
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.mail", "com.example.Main"), started.getComponent());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        // The activity is started from a non-activity context, which Android only allows with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The screen this opens is the uninstall request: the package as a package: URI, with the
        // item's user as EXTRA_USER.
        item.install(component);
        Intent delete = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.mail", delete.getDataString());
        assertEquals(Process.myUserHandle(), delete.getParcelableExtra(Intent.EXTRA_USER));
    }

    @Test
    public void anotherProfileLaunchesThroughLauncherApps() throws Exception {
        AppComponent component = AppStarts.start();
        // Android gives each user 100000 uids, so uid 1000000 is user 10, a profile other than
        // this process's. Its launch must not go through the application's startActivity.
        AppShortcutItem item = app(component, 4, "Work", UserHandle.getUserHandleForUid(10 * 100000), 0);
        item.launch(component, null, null, null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void itemsOrderByUseCountThenLabelAndKeysMustFitSixteenBits() throws Exception {
        AppComponent component = AppStarts.start();
        UserHandle me = Process.myUserHandle();
        List<LauncherItem> items = new ArrayList<>(Arrays.asList(
                app(component, 1, "Zebra", me, 5), app(component, 2, "apple", me, 0), app(component, 3, "Banana", me, 0)));
        // Smart order puts the higher use count first, then compares labels ignoring case: Zebra
        // (5), apple, Banana. Plain order is by label alone: apple, Banana, Zebra.
        items.sort(LauncherItem.Companion.getSmartOrder());
        assertEquals("Zebra", items.get(0).label);
        assertEquals("apple", items.get(1).label);
        items.sort(LauncherItem.Companion.getPlainOrder());
        assertEquals("Banana", items.get(1).label);

        // Equality ignores label, package and use count: a different item with the same id 2 and
        // user equals apple.
        assertEquals(app(component, 2, "Other", me, 9), items.get(0));
        assertFalse(items.get(0).sameItemAs(app(component, 2, "apple", me, 0)));
        assertFalse(items.get(0).isFolder());
        items.get(0).requirePersistable();
        // A persistable id must lie in 1..0xFFFF, so 0 and 0x10000 (65536) both throw.
        assertThrows(IllegalStateException.class, () -> app(component, 0, "Zero", me, 0).requirePersistable());
        assertThrows(IllegalStateException.class, () -> app(component, 0x10000, "Wide", me, 0).requirePersistable());
    }
}

package app.launcher;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.provider.Settings;
import androidx.activity.ComponentActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ClockTest {

    @Test
    public void ticksReachListenersOnlyWhileHomeIsResumed() throws Exception {
        AppComponent app = AppStarts.start();
        // 12-hour format, so a forced hour of 21 shows as 9:00.
        Settings.System.putString(app.context.getContentResolver(), Settings.System.TIME_12_24, "12");
        ClockWidget clock = app.getClockWidget();
        List<Long> ticks = new ArrayList<>();
        clock.listeners.add(ticks::add);
        ActivityController<ComponentActivity> home = Robolectric.buildActivity(ComponentActivity.class).setup();
        // Added after setup(), so the observer is brought up to RESUMED straight away.
        home.get().getLifecycle().addObserver(app.lifecycleCallbacks);
        app.context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        assertEquals(2, ticks.size());
        clock.forcedHour = 21;
        assertEquals("9:00", clock.getFormattedTime().toString());
        assertEquals(clock.formatDate(), FormattedDateSupplier.INSTANCE.invoke());

        // Once paused, ticks no longer reach listeners and the count stays at 2.
        home.pause();
        app.context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        assertEquals(2, ticks.size());
    }

    @Test
    public void durationDropsSecondsAndKeepsZeroParts() {
        // 5,430,000 ms is 90.5 min: the 30 s are dropped, leaving 1 h 30 min.
        assertEquals("1 h 30 min", DurationFormatter.instance.formatDuration(RuntimeEnvironment.getApplication(), 5_430_000L));
    }
}

package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.FrameLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class TiltSensorListenerTest {
    /**
     * One sensor object for every event and listener check, so hasListener compares the same
     * instance.
     */
    private static final Sensor SENSOR = ShadowSensor.newInstance(Sensor.TYPE_GAME_ROTATION_VECTOR);

    /** A rotation about the device's y axis by the given angle, at the given time. */
    private static SensorEvent turnedBy(double radians, long nanos) {
        // A rotation vector holds axis * sin(angle / 2); with only y non-zero this is a turn about
        // y. For 0.2 rad, y is sin(0.1), about 0.0998.
        return SensorEventBuilder.newBuilder().setSensor(SENSOR).setTimestamp(nanos)
                .setValues(new float[] {0f, (float) Math.sin(radians / 2), 0f}).build();
    }

    @Test
    public void rollOnlyChangeSetsTheBaselineAndLaterMotionTiltsTheView() {
        Context context = RuntimeEnvironment.getApplication();
        View view = new View(context);
        TiltSensorListener tilt = new TiltSensorListener(context, view, new FrameLayout(context));
        tilt.onSensorChanged(turnedBy(0, 1_000_000_000L));
        // The change from the first reading is a roll alone (angleChange[2]): it sets the baseline.
        tilt.onSensorChanged(turnedBy(0.2, 1_100_000_000L));
        // 1.1 s, the timestamp of the second reading, is the one kept.
        assertEquals(1_100_000_000L, tilt.getLastTimestamp());
        tilt.onSensorChanged(turnedBy(0.4, 1_200_000_000L));
        // The third reading turns 0.2 rad further than the baseline, which must rotate the view by
        // more than 0.01.
        assertNotEquals(0f, view.getRotationY(), 0.01f);
    }

    @Test
    public void theSensorIsListenedToFromStartUntilTheViewGoesAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowSensorManager sensors = Shadows.shadowOf(activity.getSystemService(SensorManager.class));
        sensors.addSensor(SENSOR);
        FrameLayout group = new FrameLayout(activity);
        View view = new View(activity);
        group.addView(view);
        activity.setContentView(group);
        TiltSensorListener tilt = new TiltSensorListener(activity, view, group);
        tilt.start();
        assertTrue(sensors.hasListener(tilt, SENSOR));
        // Taking the view out of its group stops the listening; a second start registers it again.
        group.removeView(view);
        assertFalse(sensors.hasListener(tilt));
        tilt.start();
        assertTrue(sensors.hasListener(tilt, SENSOR));
    }
}

/*
 * Robolectric test of the step display screen. It grants activity recognition, registers a shadow
 * step counter, feeds it two readings and checks the text after each, then destroys the activity
 * and expects the listener to be unregistered.
 */
package com.dorvalia.desktopwidgets.page.test;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.dorvalia.desktopwidgets.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 19: TestActivity shows the step counter's live count.
 */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void showsTheStepCounterCount() {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        // Permission and sensor must both exist before setup, since the activity may register its
        // listener on creation.
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        SensorManager sensors = app.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(counter);

        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        Activity activity = controller.get();
        // 1240.9 must show as 1240: the expected text casts to int, which truncates toward zero.
        for (float steps : new float[]{1234f, 1240.9f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(counter).setValues(new float[]{steps}).setTimestamp(1L).build());
            assertEquals("步数: " + (int) steps, ((TextView) activity.findViewById(R.id.tv_test)).getText().toString());
        }
        controller.pause().stop().destroy();
        // After destroy, the sensor manager must hold no listeners.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}

/*
 * Checks that FetchADActivity's static starter launches it in a new task, and that the activity
 * finishes itself once the ad answer arrives on the main looper.
 */
package com.dorvalia.desktopwidgets.page.fetch;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FetchADActivityTest {

    @Test
    public void closesOnTheAdAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        FetchADActivity.actionStart(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // actionStart is given the Application rather than an activity, so the start only works
        // when this flag is present.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        FetchADActivity activity = Robolectric.buildActivity(FetchADActivity.class, intent).setup().get();
        // The ad stand-in answers that there is no ad.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}

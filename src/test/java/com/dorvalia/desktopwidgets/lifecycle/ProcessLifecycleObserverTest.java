package com.dorvalia.desktopwidgets.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.blankj.utilcode.util.Utils;
import com.dorvalia.desktopwidgets.FullVideoActivity;
import com.dorvalia.desktopwidgets.app.BaseApp;
import com.dorvalia.desktopwidgets.page.mainpage.activity.MainActivity;
import com.dorvalia.desktopwidgets.page.splash.SplashActivity;
import com.dorvalia.desktopwidgets.sp.SPManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * When coming back to the foreground shows the full-screen ad, on Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dorvalia.desktopwidgets.lifecycle")
public class ProcessLifecycleObserverTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Utils.init(mApp);
        // See FetchADJobServiceTest: Android would have created this provider at process start.
        mApp.getContentResolver().acquireContentProviderClient("com.dorvalia.desktopwidgets.lifecycle-process").close();
        SPManager.INSTANCE.setFetchADTime(60);
    }

    @Test
    public void adOnlyAfterTheTimeAwayAndNotOverLimitedScreensOrAnotherAd() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(adAfterAway(main, 59));
        BaseApp.Companion.setFullVideoIng(true);
        assertFalse(adAfterAway(main, 60));
        BaseApp.Companion.setFullVideoIng(false);
        assertTrue(adAfterAway(main, 60));

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        main.pause().stop();
        assertFalse(adAfterAway(splash, 600));
        splash.pause().stop();
        // Leaves lifecycle-process's counts (static, kept by the next test) at the background.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
    }

    /**
     * Sends the app to the background for that many seconds, brings it back and tells whether
     * FullVideoActivity was started.
     */
    private boolean adAfterAway(ActivityController<? extends Activity> controller, int seconds) {
        controller.pause().stop();
        // The process counts as stopped 700 ms after its last activity.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        controller.restart().resume();
        boolean ad = false;
        for (Intent intent = shadowOf(mApp).getNextStartedActivity(); intent != null; intent = shadowOf(mApp).getNextStartedActivity()) {
            ad |= FullVideoActivity.class.getName().equals(intent.getComponent().getClassName());
        }
        return ad;
    }
}

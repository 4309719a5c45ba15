/*
 * Robolectric tests of the splash screen. Each test sets the stored policy consent and the
 * split-screen flag, then launches from the launcher intent. The test advances the main looper
 * clock to check when the main screen starts and with what extra, and what the agreement dialog's
 * buttons do. A shadow of AppUtils replaces exitApp with a flag, so ending the app can be asserted
 * without stopping the JVM.
 */
package com.dorvalia.desktopwidgets.page.splash;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.page.mainpage.activity.MainActivity;
import com.dorvalia.desktopwidgets.sp.SPManager;
import com.dtbus.ggs.KGSManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric applies shadows only to instrumented classes, so the utilcode package must be
 * instrumented for the AppUtils shadow to take effect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SplashActivityTest.ExitApp.class, instrumentedPackages = "com.blankj.utilcode.util")
public class SplashActivityTest {

    /** Records the end of the app instead of ending the test's JVM. */
    @Implements(AppUtils.class)
    public static class ExitApp {
        /**
         * Set by the shadow's exitApp; resetExit clears it before each test.
         */
        static boolean sCalled;

        @Implementation
        protected static void exitApp() {
            sCalled = true;
        }
    }

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void resetExit() {
        ExitApp.sCalled = false;
    }

    private ActivityController<SplashActivity> launch(boolean agreed, boolean halfSplash) {
        // Set on every launch: utilcode's SPUtils keeps the preferences of the sandbox's first test.
        SPManager.INSTANCE.setAgreePolicy(agreed);
        // commit writes synchronously, so the flag is in place before the splash reads it during
        // setup.
        mApp.getSharedPreferences(KGSManager.PREFS, 0).edit().putBoolean(KGSManager.Companion.getFULLSCREEN_VIDEO(), halfSplash).commit();
        // Uses the app's own launcher intent, so the splash starts as it would from the home
        // screen.
        Intent launcher = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup();
    }

    private Intent nextActivityAfter(long millis) {
        // Runs everything due within millis on the main looper, then pops the next started
        // activity, which is null if none started.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        return shadowOf(mApp).getNextStartedActivity();
    }

    private AlertDialog agreementDialog() {
        // Gives the dialog 300 ms of looper time to appear before it is checked.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Job 1: first run shows the agreement; agree stores it and the splash opens the main screen. */
    @Test
    public void firstRunAgreeLeadsThroughSplashToMain() {
        SplashActivity splash = launch(false, false).get();
        AlertDialog dialog = agreementDialog();
        assertEquals(mApp.getString(R.string.welcome_dialog_notice), shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent main = nextActivityAfter(1000);
        assertTrue(SPManager.INSTANCE.getAgreePolicy());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The default is true, so reading false proves the extra was sent as false.
        assertFalse(main.getBooleanExtra("isShowHalfSplash", true));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void disagreeEndsTheApp() {
        launch(false, false);
        agreementDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Disagreeing starts nothing within two seconds and calls exitApp; consent stays false.
        assertNull(nextActivityAfter(2000));
        assertTrue(ExitApp.sCalled);
        assertFalse(SPManager.INSTANCE.getAgreePolicy());
    }

    @Test
    public void laterRunSkipsTheDialog() {
        launch(true, false);
        Intent main = nextActivityAfter(2000);
        // With consent already stored, no dialog of any kind is shown.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void halfSplashCountsDownOneSecondThenOpensMainForTheInterstitial() {
        SplashActivity splash = launch(true, true).get();
        TextView skip = splash.findViewById(R.id.splash_skip);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.logo_icon).getVisibility());
        // The countdown shows one second. Nothing starts by 900 ms, and the main screen starts by
        // 1100 ms.
        assertEquals("跳过 1", skip.getText().toString());
        assertNull(nextActivityAfter(900));
        Intent main = nextActivityAfter(200);
        assertTrue(main.getBooleanExtra("isShowHalfSplash", false));
    }

    @Test
    public void skipOpensMainAtOnceAndOnlyOnce() {
        SplashActivity splash = launch(true, true).get();
        splash.findViewById(R.id.splash_skip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        // After the skip, the timer must not start a second main screen within two seconds.
        assertNull(nextActivityAfter(2000));
    }

    @Test
    public void jumpDueWhilePausedWaitsForResume() {
        // While paused, the due jump is held; resuming then starts the main screen at once.
        ActivityController<SplashActivity> splash = launch(true, true).pause();
        assertNull(nextActivityAfter(2000));
        splash.resume();
        assertEquals(MainActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }
}

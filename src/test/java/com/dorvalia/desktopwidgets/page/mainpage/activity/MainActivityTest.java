/*
 * Drives MainActivity as if it were opened from the splash screen, using the intent that
 * fromSplash builds. The first test checks that setup starts MainService and that the bottom items
 * switch the pager. It then follows the location popup's second child into utilcode's permission
 * activity and checks which permissions it requests. The second test counts logs under the
 * FullVideoError tag to see whether an interstitial was asked for. It expects one only when
 * isShowHalfSplash is true, and also when that intent reaches an already running activity through
 * newIntent.
 */
package com.dorvalia.desktopwidgets.page.mainpage.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    private Intent fromSplash(boolean halfSplash) {
        return new Intent(mApp, MainActivity.class).putExtra("isSplash", true).putExtra("isShowHalfSplash", halfSplash);
    }

    /** Job 2: the bottom items switch the pages, MainService runs, the location popup asks on. */
    @Test
    public void mainScreenSwitchesPagesStartsServiceAndAsksForLocation() {
        // utilcode keeps the Application of the sandbox's first test; its permission request needs this one.
        Utils.init(mApp);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, fromSplash(false)).setup().get();
        // The first service started during setup must be MainService.
        assertEquals(MainService.class.getName(), shadowOf(mApp).getNextStartedService().getComponent().getClassName());

        ViewPager2 pages = main.findViewById(R.id.vp_am);
        main.findViewById(R.id.rl_vb_index2).performClick();
        // rl_vb_index2 selects page 1 and rl_vb_index3 selects page 2, so the item ids and the
        // page positions are not the same numbers.
        assertEquals(1, pages.getCurrentItem());
        main.findViewById(R.id.rl_vb_index3).performClick();
        assertEquals(2, pages.getCurrentItem());
        main.findViewById(R.id.rl_vb_index0).performClick();
        assertEquals(0, pages.getCurrentItem());

        // One second of looper time lets the popup, which is posted after setup, appear.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        PopupWindow popup = shadowOf(mApp).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((LinearLayout) popup.getContentView()).getChildAt(1).performClick();
        assertFalse(popup.isShowing());
        // The click goes through utilcode, which starts its transparent activity carrying the
        // request; building that activity is what sends the permission request.
        Intent request = shadowOf(mApp).getNextStartedActivity();
        Activity asking = Robolectric.buildActivity(UtilsTransActivity.class, request).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(asking).getLastRequestedPermission().requestedPermissions);
    }

    /** Only a half splash, also one that reaches the running screen again, asks for the interstitial. */
    @Test
    public void halfSplashAsksForTheHalfScreenInterstitial() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, fromSplash(false)).setup();
        ShadowLooper.idleMainLooper();
        // With a full splash, nothing is logged under FullVideoError.
        assertTrue(ShadowLog.getLogsForTag("FullVideoError").isEmpty());

        // Reaches the running activity through newIntent; this half-splash intent must log exactly
        // once.
        main.newIntent(fromSplash(true));
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowLog.getLogsForTag("FullVideoError").size());
    }
}

/*
 * Robolectric tests for the main activity's more tab. The first test opens the tab with its
 * bottom-bar button, then taps each row and checks what starts: a web page with a given title and
 * address, a send-mail intent or a store-rating intent. The other two tests call the static rating
 * helper directly, once with a device maker set and once with unresolved intents made to throw.
 * setUp runs before each test and resets the shared utility state, so one test's ROM does not leak
 * into the next.
 */
package com.dorvalia.desktopwidgets.page.mainpage.fragment.more;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.Utils;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.page.mainpage.activity.MainActivity;
import com.dorvalia.desktopwidgets.page.webview.WebPage;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 16: the rows of MainActivity's more page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMoreFragmentTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Binds the utilcode helpers to this test's application, which they use as their context.
        Utils.init(mApp);
        // RomUtils keeps the first ROM it read.
        ReflectionHelpers.setStaticField(RomUtils.class, "bean", null);
    }

    @Test
    public void rowsOpenTheirPagesMailAndRating() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the bottom-bar button and then idling the main looper lets the fragment switch
        // finish. The queue of started activities is cleared next, so later pops see only intents
        // from row taps.
        main.findViewById(R.id.rl_vb_index3).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(mApp).clearNextStartedActivities();
        assertEquals(View.GONE, main.findViewById(R.id.siv_fmm_favorite).getVisibility());

        assertOpensPage(main, R.id.siv_fmm_agreement, "用户协议", "http://site.example/xieyi-bb");
        assertOpensPage(main, R.id.siv_fmm_privacy, "隐私政策", "http://site.example/yinsi-bb");
        assertOpensPage(main, R.id.siv_fmm_about, "关于我们", "https://docs.example/widgets/2387043");
        assertOpensPage(main, R.id.rl_fmm_setting, "如何设置小组件", "https://docs.example/widgets/2387150");
        assertOpensPage(main, R.id.rl_fmm_fix, "小组件校准", "https://docs.example/widgets/2387151");

        click(main, R.id.siv_fmm_feedback, "意见反馈");
        Intent mail = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        // Only the prefix of the mail body is checked: the app name, then the version in brackets
        // and a semicolon.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.app_name) + "(v1.1.1);"));

        click(main, R.id.siv_fmm_praise, "给个好评");
        Intent rate = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + mApp.getPackageName(), rate.getDataString());
        // With no maker set, the rating intent names no package, so any store app may handle it.
        // The next test shows the vendor-specific case.
        assertEquals(null, rate.getPackage());
    }

    @Test
    public void ratingGoesToTheVendorStoreOnItsRom() {
        // This works only because setUp cleared the ROM cache, so RomUtils reads this maker and
        // not one left by an earlier test.
        ShadowBuild.setManufacturer("Xiaomi");
        MainMoreFragment.navToMarketRate(mApp);
        assertEquals("com.xiaomi.market", shadowOf(mApp).getNextStartedActivity().getPackage());
    }

    @Test
    public void ratingWithoutAStoreDoesNotCrash() {
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves. The test passes only if the helper returns without throwing and
        // records no started activity.
        shadowOf(mApp).checkActivities(true);
        MainMoreFragment.navToMarketRate(mApp);
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    /**
     * Taps the row, then has WebPage.assertOpened check the page's title and address.
     */
    private void assertOpensPage(Activity main, int row, String title, String url) {
        click(main, row, title);
        WebPage.assertOpened(title, url);
    }

    /**
     * The row is shown with its title; a tap on it.
     */
    private static void click(Activity main, int row, String title) {
        // findViewsWithText collects descendants whose text contains the title, ignoring case. If
        // none match, titles.get(0) throws and the test fails. isShown also requires every
        // ancestor to be visible.
        View view = main.findViewById(row);
        ArrayList<View> titles = new ArrayList<>();
        view.findViewsWithText(titles, title, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(view.isShown() && titles.get(0).isShown());
        view.performClick();
    }
}

/*
 * Places each widget kind through Robolectric's app-widget shadow, which creates the widget from
 * its provider class and layout and returns the applied views. The test then reads texts, text
 * colours, tap intents and drawn bitmaps from those views. Style and content come from
 * CacheDiskUtils caches, which the test fills through save() before placing, or clears to get the
 * default look. Joda's clock is fixed to NOW in setUp and reset in tearDown, so times, dates and
 * day counts follow from NOW. Native graphics mode makes rendered bitmaps hold real pixels, which
 * the pixel and sameAs checks rely on.
 */
package com.dorvalia.desktopwidgets.widget.remoteviews;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.AnalogClock;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.page.mainpage.activity.MainActivity;
import com.dorvalia.desktopwidgets.util.RemoteViewsUtil;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Date;

import static com.dorvalia.desktopwidgets.widget.remoteviews.RemoteViewsEnum.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each widget as the launcher places it: the provider draws into the widget's RemoteViews, which
 * the host applies; the test reads the applied views. The clock stands at Tue 2024-03-05 09:07.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetProvidersTest {
    /**
     * Hour 9, minute 7, on a Tuesday; every expected time, weekday and day count follows from it.
     */
    private static final DateTime NOW = new DateTime(2024, 3, 5, 9, 7);
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DateTimeUtils.setCurrentMillisFixed(NOW.getMillis());
    }

    @After
    public void tearDown() {
        // Back to the system clock, so later tests see real time.
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void timeWidgetsShowNowInSavedOrDefaultStyle() {
        // Each widget reads its colour and background from its own named cache; save() stores the
        // resource id as text.
        save("CACHE_APP_WIDGET_TIME_PINK", "KEY_CACHE_AW_TIME_PINK_TEXT_COLOR", R.color.rv_text_color_blue);
        save("CACHE_APP_WIDGET_TIME_PINK", "KEY_CACHE_AW_TIME_PINK_BG", R.drawable.bg_rv_time_dark_blue);
        View pink = place(TIME_PINK);
        // 09:07 comes from NOW's hour and minute.
        assertEquals("09:07", text(pink, R.id.tv_rtp_time));
        assertEquals("03月05日", text(pink, R.id.tv_rtp_date));
        assertEquals("星期二", text(pink, R.id.tv_rtp_week));
        Lunar lunar = Solar.fromDate(new Date()).getLunar();
        assertEquals(lunar.getYearInGanZhi() + lunar.getMonthInChinese() + "月" + lunar.getDayInChinese(), text(pink, R.id.tv_rtp_lunar));
        assertEquals(color(R.color.rv_text_color_blue), textColor(pink, R.id.tv_rtp_lunar));
        assertTrue(shows(pink, R.id.iv_rtp_bg, R.drawable.bg_rv_time_dark_blue));

        // An empty cache makes the widget fall back to its default colour and background.
        CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_BLACK_FLIP").clear();
        View flip = place(TIME_BLACK_FLIP);
        assertEquals("09", text(flip, R.id.tv_rvtbf_hour));
        assertEquals("07", text(flip, R.id.tv_rvtbf_minute));
        assertEquals(color(R.color.rv_text_color_time_black_flip_default), textColor(flip, R.id.tv_rvtbf_minute));
        assertTrue(shows(flip, R.id.iv_rvtbf_bg, R.drawable.bg_rv_time_black_flip));

        View bw = place(TIME_BLACK_WHITE);
        assertEquals("TUE 5 MAR", text(bw, R.id.tv_rvtbw_week) + " " + text(bw, R.id.tv_rvtbw_date) + " " + text(bw, R.id.tv_rvtbw_month));
        // The time is drawn as a bitmap, so its presence is checked by looking for a black pixel.
        assertTrue(hasPixel(image(bw, R.id.iv_rvtbw_time), color(R.color.black)));
        View darkBlue = place(TIME_DARK_BLUE);
        assertEquals("2024-03-05", text(darkBlue, R.id.tv_rvtdb_date));
        // The hour 09 and minute 07 give digit images 9 and 7 in these two slots.
        assertTrue(shows(darkBlue, R.id.iv_rvtb_h1, R.mipmap.ic_digital_num9));
        assertTrue(shows(darkBlue, R.id.iv_rvtb_m1, R.mipmap.ic_digital_num7));
        // Today's weekday label is white, and the other labels take the unselected colour.
        assertEquals(color(R.color.white), textColor(darkBlue, R.id.tv_rtdb_tue));
        assertEquals(color(R.color.text_unselected), textColor(darkBlue, R.id.tv_rtdb_mon));
        assertEquals("09:07", text(place(TIME_HILL), R.id.tv_rth_time));
        View green = place(TIME_LIGHT_GREEN);
        assertEquals("09 07 星期二", text(green, R.id.tv_rtlg_hour) + text(green, R.id.tv_rtlg_minute) + text(green, R.id.tv_rtlg_week));
    }

    @Test
    public void calendarWidgetsShowDateWeekdayAndLunarDate() {
        save("CACHE_APP_WIDGET_CAL_WHITE", "KEY_CACHE_AW_CAL_WHITE_TEXT_COLOR", R.color.rv_text_color_purple);
        View white = place(CALENDAR_WHITE);
        assertEquals("2024年03月", text(white, R.id.tv_rcw_year));
        Lunar lunar = Solar.fromDate(new Date()).getLunar();
        assertEquals(lunar.getMonthInChinese() + "月" + lunar.getDayInChinese() + "  星期二", text(white, R.id.tv_rcw_lunar));
        assertEquals(color(R.color.rv_text_color_purple), textColor(white, R.id.tv_rcw_year));
        // The date is drawn into a bitmap in the saved colour.
        assertTrue(hasPixel(image(white, R.id.iv_rcw_date), color(R.color.rv_text_color_purple)));

        CacheDiskUtils.getInstance("CACHE_APP_WIDGET_CAL_RED").clear();
        View flip = place(CALENDAR_RED_FLIP);
        assertEquals("TUE", text(flip, R.id.tv_rcf_week));
        assertTrue(hasPixel(image(flip, R.id.iv_rcf_date), color(R.color.rv_text_color_cal_red_default)));
        assertEquals("TUE", text(place(CALENDAR_GREEN_WHITE), R.id.tv_rcg_week));
        assertEquals("2024年03月", text(place(CALENDAR_BLUE_STRIPE), R.id.tv_rcbs_year));
    }

    @Test
    public void sentenceAndNoteWidgetsShowSavedTextBitmaps() {
        // Each row holds the widget kind, the suffix of its cache name and keys, and the id of its
        // text image.
        Object[][] kinds = {{SENTENCE_BUNNY, "SENTENCE_BUNNY", R.id.iv_rvsb_text}, {SENTENCE_BW, "SENTENCE_BLACK", R.id.iv_rvsbw_text},
                {SENTENCE_HILL, "SENTENCE_HILL", R.id.iv_rsh_text}, {SENTENCE_LIGHT_BLUE, "SENTENCE_LIGHT_BLUE", R.id.iv_slb_text},
                {NOTE_WOOD, "NOTE_WOOD", R.id.iv_rnw_text}};
        for (Object[] kind : kinds) {
            String cache = "CACHE_APP_WIDGET_" + kind[1];
            int imageId = (int) kind[2];
            // Cleared first, so no text saved by an earlier round or test is drawn.
            CacheDiskUtils.getInstance(cache).clear();
            save(cache, "KEY_CACHE_AW_" + kind[1] + "_TEXT_COLOR", R.color.rv_text_color_dark_red);
            // Only the colour is saved, so this bitmap shows the widget's default text.
            Bitmap defaultText = image(place((RemoteViewsEnum) kind[0]), imageId);
            save(cache, "KEY_CACHE_AW_" + kind[1] + "_TEXT", "春眠不觉晓");
            Bitmap saved = image(place((RemoteViewsEnum) kind[0]), imageId);
            assertTrue(kind[1] + " in the saved colour", hasPixel(saved, color(R.color.rv_text_color_dark_red)));
            // A bitmap that differs from the default one shows that the saved text was drawn.
            assertFalse(kind[1] + " shows the saved text", saved.sameAs(defaultText));
        }
    }

    @Test
    public void payWidgetTapsOpenTheirPayApps() {
        // The tap goes to the container view, which starts the pay app's activity.
        place(PAY_ALI).findViewById(R.id.rl_rv_container).performClick();
        Intent ali = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // One app opens by a scheme Uri, the other by naming the app's package.
        assertEquals(Uri.parse("alipayqr://platformapi/startapp?saId=10000007"), ali.getData());
        place(PAY_WECHAT).findViewById(R.id.rl_rv_container).performClick();
        Intent wechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
    }

    @Test
    public void photoWidgetShowsSavedPhotoInSavedBorder() {
        // A resource Uri, which the host decodes without file descriptors.
        Uri photo = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.mipmap.bg_skin_default);
        // The photo is stored as a Uri, and the border as the resource id in text.
        CacheDiskUtils.getInstance("dc_app_widget_photo").put("key_dc_aw_photo_uri", photo);
        save("dc_app_widget_photo", "key_dc_aw_photo_border_res", R.mipmap.bg_photo_border3);
        View widget = place(PHOTO);
        assertTrue(shows(widget, R.id.iv_rp_photo, R.mipmap.bg_skin_default));
        assertTrue(shows(widget, R.id.iv_rp_border, R.mipmap.bg_photo_border3));
    }

    @Test
    public void daysWidgetsCountDaysFromSavedDate() {
        // Ten days before NOW, saved as epoch millis in text.
        save("dc_app_widget_days_bunny", "key_dc_aw_days_bunny_ts", NOW.minusDays(10).getMillis());
        save("dc_app_widget_days_bunny", "key_dc_aw_days_bunny_title", "相识");
        View bunny = place(DAY_BUNNY);
        assertEquals("相识", text(bunny, R.id.tv_rdb_title));
        // The date line is the saved timestamp's day, ten days before NOW.
        assertEquals("2024.02.24", text(bunny, R.id.tv_rdb_date));
        // The count is compared pixel for pixel with a bitmap drawn by the same text helper in the
        // widget's colour, size and font.
        assertTrue(image(bunny, R.id.iv_rdb_days).sameAs(daysBitmap("10", R.color.text_rv_days_bunny, 30, "fonts/DIN Alternate Bold.ttf")));

        // Whole days only: 23 hours back is still 0; a date to come counts below zero.
        long[][] rule = {{NOW.minusHours(23).getMillis(), 0}, {NOW.minusDays(400).getMillis(), 400}, {NOW.plusDays(3).getMillis(), -3}};
        for (long[] days : rule) {
            save("dc_app_widget_days_hill", "key_dc_aw_days_hill_ts", days[0]);
            Bitmap shown = image(place(DAY_HILL), R.id.iv_rdh_days);
            // The hill widget draws white 52 dp digits in its own font; for a coming date the text
            // is -3, minus sign included.
            assertTrue("days " + days[1], shown.sameAs(daysBitmap(String.valueOf(days[1]), R.color.white, 52, "fonts/yanshixieheiti.otf")));
        }
    }

    @Test
    public void clockShowsItsFaceAndOpensTheApp() {
        View clock = place(CLOCK_BW);
        assertTrue(clock.findViewById(R.id.ac_rc_clock) instanceof AnalogClock);
        clock.findViewById(R.id.rl_rv_container).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Tapping the clock opens the main screen.
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Builds the bitmap the widget should hold; the size goes from dp to px before it is set.
     */
    private Bitmap daysBitmap(String days, int colorRes, int sizeDp, String font) {
        RemoteViewsUtil.TextConfig config = new RemoteViewsUtil.TextConfig();
        config.text = days;
        config.textColor = color(colorRes);
        config.textSize = SizeUtils.dp2px(sizeDp);
        config.typefacePath = font;
        return RemoteViewsUtil.generateTextBmp(mContext, config);
    }

    /**
     * createWidget places a widget from the provider class and layout and returns its id;
     * getViewFor returns the views the host applied for that id.
     */
    private View place(RemoteViewsEnum kind) {
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(mContext));
        return host.getViewFor(host.createWidget(kind.getClz(), kind.getLayout()));
    }

    /**
     * Values are stored as their String.valueOf text, so ints and longs go in as decimal digits.
     */
    private static void save(String cache, String key, Object value) {
        CacheDiskUtils.getInstance(cache).put(key, String.valueOf(value));
    }

    private int color(int res) {
        return mContext.getColor(res);
    }

    /**
     * Compares pixels with the resource's bitmap; a drawable that is not a BitmapDrawable throws
     * ClassCastException.
     */
    private boolean shows(View root, int id, int res) {
        return image(root, id).sameAs(((BitmapDrawable) mContext.getDrawable(res)).getBitmap());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int textColor(View root, int id) {
        return ((TextView) root.findViewById(id)).getCurrentTextColor();
    }

    /**
     * Expects the ImageView to hold a BitmapDrawable.
     */
    private static Bitmap image(View root, int id) {
        return ((BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable()).getBitmap();
    }

    /**
     * Scans every pixel for an exact ARGB match, so pixels in other shades of the colour do not
     * count.
     */
    private static boolean hasPixel(Bitmap bitmap, int color) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int pixel : pixels) {
            if (pixel == color) return true;
        }
        return false;
    }
}

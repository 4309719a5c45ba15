/*
 * Draws a calendar widget tinted with a text color read from a disk cache. It shows the year and
 * month, the lunar month and day followed by the getWeekZH weekday, and the day of month rendered
 * as a bitmap in a custom font. Two paths do the same rebuild: onUpdate refreshes the widget ids
 * the system passes in, while a broadcast carrying ACTION refreshes every instance of this
 * provider through its ComponentName. Each rebuild stores a fresh RemoteViews in mRemoteView
 * before viewClick reads that field, so that order must be kept.
 */
package com.dorvalia.desktopwidgets.widget.remoteviews.calendar;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nlf.calendar.Lunar;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.page.mainpage.activity.MainActivity;
import com.dorvalia.desktopwidgets.util.RemoteViewsUtil;
import com.dorvalia.desktopwidgets.util.datetime.MyDateTimeUtils;

import org.joda.time.DateTime;

public class RvCalBlueStripe extends AppWidgetProvider {
    private static final String TAG = "RvCalBlueStripe";

    /**
     * Custom broadcast action; onReceive answers any intent with this action by rebuilding all
     * instances of this widget.
     */
    public static final String ACTION = "com.dorvalia.desktopwidgets.rvcalbluestripe.update";

    /**
     * Replaced on every rebuild; viewClick and updateAppWidget both act on whatever this field
     * holds at that moment.
     */
    private RemoteViews mRemoteView;

    /**
     * These fields only carry values within one rebuild; each update recomputes them before use.
     */
    private Lunar mLunar;
    private String mYearMonth;
    private String mLunarWeek;
    private String mDate;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Runs when the first instance of this provider is placed, not for each later instance.
        ToastUtils.showLong("小组件添加成功!");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches the standard widget broadcasts to onUpdate and the other
        // callbacks, so this call must stay; the ACTION check below only adds handling for the
        // custom broadcast.
        super.onReceive(context, intent);
        Log.d(TAG, "onReceive: " + intent.getAction());
        if (ACTION.equals(intent.getAction())) {
            update(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        update(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Rebuilds the widget for the given appWidgetIds only; apart from that target it matches
     * update(Context).
     */
    private void update(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        //更新颜色
        String strColor = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_CAL_BLUE_STRIPE").getString("KEY_CACHE_AW_CAL_BLUE_STRIPE_TEXT_COLOR", String.valueOf(R.color.rv_text_color_cal_blue_stripe_default));
        // The cached string is a color resource id, defaulting to the id of
        // rv_text_color_cal_blue_stripe_default, which ColorUtils.getColor later resolves to an
        // ARGB value. A cached string that is not a decimal integer makes parseInt throw
        // NumberFormatException, and the widget is not updated.
        int color = Integer.parseInt(strColor);

        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_cal_blue_stripe);
        // A new Lunar on every rebuild; its Chinese month and day feed the lunar line.
        mLunar = new Lunar();
        DateTime dateTime = DateTime.now();
        // Gives a four-digit year and a zero-padded month, so month 3 renders as 03 before the
        // final character.
        mYearMonth = TimeUtils.date2String(dateTime.toDate(), "yyyy年MM月");
        // Lunar month plus the month character, lunar day, two spaces, then the weekday from the
        // current millis.
        mLunarWeek = mLunar.getMonthInChinese() + "月" + mLunar.getDayInChinese() + "  " + MyDateTimeUtils.INSTANCE.getWeekZH(dateTime.getMillis());
        mRemoteView.setTextColor(R.id.tv_rcbs_year, ColorUtils.getColor(color));
        mRemoteView.setTextColor(R.id.tv_rcbs_lunar, ColorUtils.getColor(color));
        mRemoteView.setTextViewText(R.id.tv_rcbs_year, mYearMonth);
        mRemoteView.setTextViewText(R.id.tv_rcbs_lunar, mLunarWeek);
        // 生成带数字的Bitmap
        RemoteViewsUtil.TextConfig textConfig = new RemoteViewsUtil.TextConfig();
        // Day of month without padding: day 7 draws "7" and day 25 draws "25".
        textConfig.text = String.valueOf(dateTime.getDayOfMonth());
        textConfig.textColor = ColorUtils.getColor(color);
        // Scales 60dp by screen density, e.g. 180 px at density 3.0.
        textConfig.textSize = SizeUtils.dp2px(60);
        textConfig.typefacePath = "fonts/Milibus_Sb.ttf";
        // RemoteViews cannot apply a font file from assets to a TextView, so the number is drawn
        // into a bitmap and set on an ImageView instead.
        mRemoteView.setImageViewBitmap(R.id.iv_rcbs_date, RemoteViewsUtil.generateTextBmp(context, textConfig));
        viewClick(context);
        //更新小部件
        appWidgetManager.updateAppWidget(appWidgetIds, mRemoteView);
    }

    /**
     * Broadcast path: obtains the AppWidgetManager itself and targets every instance of this
     * provider through its ComponentName instead of a list of ids.
     */
    private void update(Context context) {
        //更新颜色
        String strColor = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_CAL_BLUE_STRIPE").getString("KEY_CACHE_AW_CAL_BLUE_STRIPE_TEXT_COLOR", String.valueOf(R.color.rv_text_color_cal_blue_stripe_default));
        int color = Integer.parseInt(strColor);
        DateTime dateTime = DateTime.now();
        mLunar = new Lunar();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_cal_blue_stripe);
        mYearMonth = TimeUtils.date2String(dateTime.toDate(), "yyyy年MM月");
        mLunarWeek = mLunar.getMonthInChinese() + "月" + mLunar.getDayInChinese() + "  " + MyDateTimeUtils.INSTANCE.getWeekZH(dateTime.getMillis());
        mRemoteView.setTextColor(R.id.tv_rcbs_year, ColorUtils.getColor(color));
        mRemoteView.setTextColor(R.id.tv_rcbs_lunar, ColorUtils.getColor(color));
        mRemoteView.setTextViewText(R.id.tv_rcbs_year, mYearMonth);
        mRemoteView.setTextViewText(R.id.tv_rcbs_lunar, mLunarWeek);
        // 生成带数字的Bitmap
        RemoteViewsUtil.TextConfig textConfig = new RemoteViewsUtil.TextConfig();
        textConfig.text = String.valueOf(dateTime.getDayOfMonth());
        textConfig.textColor = ColorUtils.getColor(color);
        textConfig.textSize = SizeUtils.dp2px(60);
        textConfig.typefacePath = "fonts/Milibus_Sb.ttf";
        mRemoteView.setImageViewBitmap(R.id.iv_rcbs_date, RemoteViewsUtil.generateTextBmp(context, textConfig));
        viewClick(context);
        //更新小部件
        appWidgetManager.updateAppWidget(new ComponentName(context, RvCalBlueStripe.class), mRemoteView);
    }

    private void viewClick(Context context) {
        Intent intentActivity = new Intent(context, MainActivity.class);
        // Request code 1 with a MainActivity intent; RvCalFlip builds the same pair, so both
        // widgets resolve to one PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras
        // instead of creating another.
        PendingIntent pending = PendingIntent.getActivity(context, 1, intentActivity, PendingIntent.FLAG_UPDATE_CURRENT);
        // Tapping anywhere in the root container opens MainActivity.
        mRemoteView.setOnClickPendingIntent(R.id.rl_rv_container, pending);
    }
}

/*
 * Draws a calendar widget showing the getWeekEN weekday name and the day of month, drawn as a
 * custom-font bitmap. Both are tinted with a text color kept in a disk cache under its own cache
 * name and key. onUpdate refreshes the ids the system passes in, while a broadcast carrying ACTION
 * refreshes every instance through the provider's ComponentName. Both paths store a fresh
 * RemoteViews in mRemoteView and then call viewClick, which reads that field, so it must be
 * assigned first.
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
import com.blankj.utilcode.util.ToastUtils;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.page.mainpage.activity.MainActivity;
import com.dorvalia.desktopwidgets.util.RemoteViewsUtil;
import com.dorvalia.desktopwidgets.util.datetime.MyDateTimeUtils;

import org.joda.time.DateTime;

public class RvCalFlip extends AppWidgetProvider {
    private static final String TAG = "RvCalFlip";

    /**
     * Custom broadcast action; onReceive answers it by rebuilding every instance of this widget.
     */
    public static final String ACTION = "com.dorvalia.desktopwidgets.rvcalflip.update";

    private RemoteViews mRemoteView;
    /**
     * Holds the weekday text of the latest rebuild only.
     */
    private String mWeek;
    private String mDate;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        ToastUtils.showLong("小组件添加成功!");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Keeps the base dispatch of standard widget broadcasts to onUpdate and the other
        // callbacks; the ACTION check adds the custom refresh on top.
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
     * Rebuilds only the given appWidgetIds; the output matches update(Context).
     */
    private void update(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_cal_flip);
        // Separate cache name and key from the blue stripe widget, so each widget's text color is
        // stored independently. The value is a color resource id as a decimal string, defaulting
        // to rv_text_color_cal_red_default.
        String strColor = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_CAL_RED").getString("KEY_CACHE_AW_CAL_RED_TEXT_COLOR", String.valueOf(R.color.rv_text_color_cal_red_default));
        // A cached string that is not a decimal integer throws NumberFormatException here, and the
        // widget is not updated.
        int color = Integer.parseInt(strColor);
        DateTime dateTime = DateTime.now();
        // Weekday name is computed from the same DateTime as the day number, so both describe one
        // moment.
        mWeek = MyDateTimeUtils.INSTANCE.getWeekEN(dateTime.getMillis());
        mRemoteView.setTextColor(R.id.tv_rcf_week, ColorUtils.getColor(color));
        mRemoteView.setTextViewText(R.id.tv_rcf_week, mWeek);
        // 生成带数字的Bitmap
        RemoteViewsUtil.TextConfig textConfig = new RemoteViewsUtil.TextConfig();
        textConfig.text = String.valueOf(dateTime.getDayOfMonth());
        textConfig.textColor = ColorUtils.getColor(color);
        // 60dp scaled by screen density, e.g. 180 px at density 3.0.
        textConfig.textSize = SizeUtils.dp2px(60);
        textConfig.typefacePath = "fonts/Milibus_Sb.ttf";
        // A font from assets cannot be set on a TextView through RemoteViews, so the day number is
        // drawn into a bitmap instead.
        mRemoteView.setImageViewBitmap(R.id.iv_rcf_date, RemoteViewsUtil.generateTextBmp(context, textConfig));
        viewClick(context);
        //更新小部件
        appWidgetManager.updateAppWidget(appWidgetIds, mRemoteView);
    }

    /**
     * Broadcast path: reads the time before the cache, unlike the other overload, but fills the
     * same views and then targets all instances via ComponentName.
     */
    private void update(Context context) {
        DateTime dateTime = DateTime.now();
        mWeek = MyDateTimeUtils.INSTANCE.getWeekEN(dateTime.getMillis());
        String strColor = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_CAL_RED").getString("KEY_CACHE_AW_CAL_RED_TEXT_COLOR", String.valueOf(R.color.rv_text_color_cal_red_default));
        int color = Integer.parseInt(strColor);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Must be assigned before viewClick, which attaches its click handler to this field.
        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_cal_flip);
        mRemoteView.setTextColor(R.id.tv_rcf_week, ColorUtils.getColor(color));
        mRemoteView.setTextViewText(R.id.tv_rcf_week, mWeek);
        // 生成带数字的Bitmap
        RemoteViewsUtil.TextConfig textConfig = new RemoteViewsUtil.TextConfig();
        textConfig.text = String.valueOf(dateTime.getDayOfMonth());
        textConfig.textColor = ColorUtils.getColor(color);
        textConfig.textSize = SizeUtils.dp2px(60);
        textConfig.typefacePath = "fonts/Milibus_Sb.ttf";
        mRemoteView.setImageViewBitmap(R.id.iv_rcf_date, RemoteViewsUtil.generateTextBmp(context, textConfig));
        viewClick(context);
        //更新小部件
        appWidgetManager.updateAppWidget(new ComponentName(context, RvCalFlip.class), mRemoteView);
    }

    private void viewClick(Context context) {
        Intent intentActivity = new Intent(context, MainActivity.class);
        // Same request code 1 and MainActivity target as RvCalBlueStripe, so both widgets share
        // one PendingIntent that FLAG_UPDATE_CURRENT refreshes.
        PendingIntent pending = PendingIntent.getActivity(context, 1, intentActivity, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteView.setOnClickPendingIntent(R.id.rl_rv_container, pending);
    }
}

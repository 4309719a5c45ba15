/*
 * Draws a clock widget with separate hour, minute and weekday text over a background, taking the
 * text color and background from values stored on disk. onUpdate renders for the ids the system
 * supplies, while a broadcast carrying ACTION renders once for every instance of this provider.
 * Each render reads the stored resource ids, formats one DateTime snapshot and fills a new
 * RemoteViews held in mRemoteView. viewClick then adds the tap handler to it, and the views are
 * pushed to AppWidgetManager.
 */
package com.dorvalia.desktopwidgets.widget.remoteviews.time;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.page.mainpage.activity.MainActivity;
import com.dorvalia.desktopwidgets.util.datetime.MyDateTimeUtils;

import org.joda.time.DateTime;

public class RvTimeLightGreen extends AppWidgetProvider {
    private static final String TAG = "RvTimeLightGreen";
    private RemoteViews mRemoteView;
    private String mHour, mMinute, mWeek;
    /**
     * Custom broadcast action that onReceive answers by redrawing all instances.
     */
    public static final String ACTION = "com.dorvalia.desktopwidgets.rvtimelightgreen.update";

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        ToastUtils.showLong("小组件添加成功!");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (ACTION.equals(intent.getAction())) {
            update(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        update(context, appWidgetManager, appWidgetIds);
    }

    private void update(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Both values are decimal strings of resource ids in the CACHE_APP_WIDGET_TIME_GREEN
        // cache, and they fall back to the default color and drawable when absent. A value that is
        // not a decimal integer makes parseInt throw NumberFormatException.
        int textColor = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_GREEN")
                .getString("KEY_CACHE_AW_TIME_GREEN_TEXT_COLOR", String.valueOf(R.color.rv_text_color_time_light_green_default)));
        int bgResId = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_GREEN")
                .getString("KEY_CACHE_AW_TIME_GREEN_BG", String.valueOf(R.drawable.bg_rv_time_light_green)));

        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_time_light_green);

        DateTime dateTime = DateTime.now();

        // The hour and minute patterns each carry a trailing space, so 09:47 yields "09 " and "47
        // ", and the space becomes part of the displayed text.
        mHour = TimeUtils.date2String(dateTime.toDate(), "HH ");
        mMinute = TimeUtils.date2String(dateTime.toDate(), "mm ");
        // The weekday text comes from MyDateTimeUtils, using the milliseconds of the same instant
        // so that it matches the hour and minute.
        mWeek = MyDateTimeUtils.INSTANCE.getWeekZH(dateTime.getMillis());

        // All three labels share one color, resolved from the stored resource id.
        mRemoteView.setTextColor(R.id.tv_rtlg_hour, ColorUtils.getColor(textColor));
        mRemoteView.setTextColor(R.id.tv_rtlg_minute, ColorUtils.getColor(textColor));
        mRemoteView.setTextColor(R.id.tv_rtlg_week, ColorUtils.getColor(textColor));

        mRemoteView.setTextViewText(R.id.tv_rtlg_hour, mHour);
        mRemoteView.setTextViewText(R.id.tv_rtlg_minute, mMinute);
        mRemoteView.setTextViewText(R.id.tv_rtlg_week, mWeek);
        mRemoteView.setImageViewResource(R.id.iv_rtlg_bg, bgResId);

        viewClick(context);

        appWidgetManager.updateAppWidget(appWidgetIds, mRemoteView);
    }

    /**
     * Broadcast path. It renders the same output, but addresses it through the ComponentName so
     * that every placed instance is replaced.
     */
    private void update(Context context) {
        int textColor = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_GREEN")
                .getString("KEY_CACHE_AW_TIME_GREEN_TEXT_COLOR", String.valueOf(R.color.rv_text_color_time_light_green_default)));
        int bgResId = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_GREEN")
                .getString("KEY_CACHE_AW_TIME_GREEN_BG", String.valueOf(R.drawable.bg_rv_time_light_green)));

        DateTime dateTime = DateTime.now();
        mHour = TimeUtils.date2String(dateTime.toDate(), "HH ");
        mMinute = TimeUtils.date2String(dateTime.toDate(), "mm ");
        mWeek = MyDateTimeUtils.INSTANCE.getWeekZH(dateTime.getMillis());

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_time_light_green);

        mRemoteView.setTextColor(R.id.tv_rtlg_hour, ColorUtils.getColor(textColor));
        mRemoteView.setTextColor(R.id.tv_rtlg_minute, ColorUtils.getColor(textColor));
        mRemoteView.setTextColor(R.id.tv_rtlg_week, ColorUtils.getColor(textColor));

        mRemoteView.setTextViewText(R.id.tv_rtlg_hour, mHour);
        mRemoteView.setTextViewText(R.id.tv_rtlg_minute, mMinute);
        mRemoteView.setTextViewText(R.id.tv_rtlg_week, mWeek);
        mRemoteView.setImageViewResource(R.id.iv_rtlg_bg, bgResId);

        viewClick(context);

        ComponentName componentName = new ComponentName(context, RvTimeLightGreen.class);
        appWidgetManager.updateAppWidget(componentName, mRemoteView);
    }

    private void viewClick(Context context) {
        // Tapping the container opens MainActivity. Request code 1 with FLAG_UPDATE_CURRENT makes
        // renders reuse the matching PendingIntent.
        PendingIntent pi = PendingIntent.getActivity(context,1,
                new Intent(context, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteView.setOnClickPendingIntent(R.id.rl_rv_container, pi);
    }
}

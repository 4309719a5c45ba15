/*
 * Flip-style clock widget that shows the zero-padded hour and minute in a user-selected text color
 * over a user-selected background drawable. Both choices are stored in a disk cache as resource
 * ids. Each redraw reads the two cached ids, formats the current time, builds a fresh RemoteViews
 * into mRemoteView, attaches the tap intent to MainActivity through viewClick, and pushes it.
 * onUpdate targets the ids the system supplies, while the custom ACTION broadcast redraws every
 * instance through the provider's ComponentName.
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
import com.blankj.utilcode.util.ToastUtils;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.page.mainpage.activity.MainActivity;

import org.joda.time.DateTime;

public class RvTimeBlackFlip extends AppWidgetProvider {

    private static final String TAG = "RvTimeBlackFlip";

    public static final String ACTION = "com.dorvalia.desktopwidgets.rvtimeblackflip.update";

    private RemoteViews mRemoteView;
    /**
     * These hold the two-digit strings from the latest update. Each update recomputes them before
     * use, so a previous value is never read.
     */
    private String mHour;
    private String mMinute;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        ToastUtils.showLong("小组件添加成功!");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Standard widget broadcasts are routed by the base class first; the action check below
        // adds the custom refresh.
        super.onReceive(context, intent);
        if (intent.getAction() == ACTION) {
            update(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        update(context, appWidgetManager, appWidgetIds);
    }

    private void update(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The cached color is a resource id stored as a decimal string. A missing key parses back
        // to the default color resource id.
        int color = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_BLACK_FLIP").getString("KEY_CACHE_AW_TIME_BLACK_FLIP_TEXT_COLOR", String.valueOf(R.color.rv_text_color_time_black_flip_default)));
        // The background is stored the same way, and a missing key gives the default drawable's
        // id. The string must be a whole number, or parseInt throws NumberFormatException and the
        // redraw stops.
        int drawableId = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_BLACK_FLIP").getString("KEY_CACHE_AW_TIME_BLACK_FLIP_BG", String.valueOf(R.drawable.bg_rv_time_black_flip)));

        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_time_black_flip);

        DateTime time = DateTime.now();
        // Pads to two digits: hour 9 gives "09" and 14 stays "14". Hours run 0 to 23, so midnight
        // shows as "00"; minutes are padded the same way.
        mHour = time.getHourOfDay() >= 10 ? String.valueOf(time.getHourOfDay()) : "0" + time.getHourOfDay();
        mMinute = time.getMinuteOfHour() >= 10 ? String.valueOf(time.getMinuteOfHour()) : "0" + time.getMinuteOfHour();

        // The same resolved color is applied to both digit groups.
        mRemoteView.setTextColor(R.id.tv_rvtbf_hour, ColorUtils.getColor(color));
        mRemoteView.setTextColor(R.id.tv_rvtbf_minute, ColorUtils.getColor(color));
        mRemoteView.setTextViewText(R.id.tv_rvtbf_hour, mHour);
        mRemoteView.setTextViewText(R.id.tv_rvtbf_minute, mMinute);
        // The cached resource id becomes the image source of the background view.
        mRemoteView.setImageViewResource(R.id.iv_rvtbf_bg, drawableId);
        viewClick(context);
        appWidgetManager.updateAppWidget(appWidgetIds, mRemoteView);
    }

    private void update(Context context) {
        int color = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_BLACK_FLIP").getString("KEY_CACHE_AW_TIME_BLACK_FLIP_TEXT_COLOR", String.valueOf(R.color.rv_text_color_time_black_flip_default)));
        int drawableId = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_BLACK_FLIP").getString("KEY_CACHE_AW_TIME_BLACK_FLIP_BG", String.valueOf(R.drawable.bg_rv_time_black_flip)));

        DateTime time = DateTime.now();
        mHour = time.getHourOfDay() >= 10 ? String.valueOf(time.getHourOfDay()) : "0" + time.getHourOfDay();
        mMinute = time.getMinuteOfHour() >= 10 ? String.valueOf(time.getMinuteOfHour()) : "0" + time.getMinuteOfHour();

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // Built after the time and cache reads; viewClick below attaches the click to this new
        // instance.
        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_time_black_flip);

        mRemoteView.setTextColor(R.id.tv_rvtbf_hour, ColorUtils.getColor(color));
        mRemoteView.setTextColor(R.id.tv_rvtbf_minute, ColorUtils.getColor(color));
        mRemoteView.setTextViewText(R.id.tv_rvtbf_hour, mHour);
        mRemoteView.setTextViewText(R.id.tv_rvtbf_minute, mMinute);
        mRemoteView.setImageViewResource(R.id.iv_rvtbf_bg, drawableId);
        viewClick(context);
        appWidgetManager.updateAppWidget(new ComponentName(context, RvTimeBlackFlip.class), mRemoteView);
    }

    private void viewClick(Context context) {
        // Same request code and Intent as the other widgets here, so the system hands back one
        // shared PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteView.setOnClickPendingIntent(R.id.rl_rv_container, pendingIntent);
    }
}

/*
 * Draws a clock widget that shows the month and day plus the 24-hour time as text over a
 * background image. The text color and background are chosen from values stored on disk. onUpdate
 * and a broadcast carrying ACTION run the same steps: read the two stored resource ids, format one
 * DateTime snapshot and fill a fresh RemoteViews. viewClick then attaches the tap handler, and the
 * views go to AppWidgetManager.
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

import org.joda.time.DateTime;

public class RvTimeHill extends AppWidgetProvider {
    private static final String TAG = "RvTimeHill";
    private RemoteViews mRemoteView;
    private String mTime, mDate, mText;
    /**
     * Custom broadcast action; when it arrives, onReceive redraws every instance of this provider.
     */
    public static final String ACTION = "com.dorvalia.desktopwidgets.rvtimehill.update";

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
        // Text color and background are kept as decimal strings of resource ids in the
        // CACHE_APP_WIDGET_TIME_HILL disk cache, and the default resource id is used when a key is
        // absent. A stored string that is not a decimal integer makes parseInt throw
        // NumberFormatException, which propagates out of update.
        int textColor = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_HILL")
                .getString("KEY_CACHE_AW_TIME_HILL_TEXT_COLOR", String.valueOf(R.color.rv_text_color_time_hill_default)));
        int bgResId = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_HILL")
                .getString("KEY_CACHE_AW_TIME_HILL_BG", String.valueOf(R.mipmap.bg_rv_time_hill)));

        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_time_hill);

        DateTime dateTime = DateTime.now();
        // The pattern gives month and day with literal characters between and after them. For
        // example, March 5 becomes "03月05日".
        mDate = TimeUtils.date2String(dateTime.toDate(), "MM月dd日");
        mTime = TimeUtils.date2String(dateTime.toDate(), "HH:mm");

        // textColor is a color resource id, and ColorUtils resolves it to an actual color here.
        mRemoteView.setTextColor(R.id.tv_rth_date, ColorUtils.getColor(textColor));
        mRemoteView.setTextColor(R.id.tv_rth_time, ColorUtils.getColor(textColor));

        mRemoteView.setTextViewText(R.id.tv_rth_date, mDate);
        mRemoteView.setTextViewText(R.id.tv_rth_time, mTime);
        mRemoteView.setImageViewResource(R.id.iv_rth_bg, bgResId);

        viewClick(context);

        appWidgetManager.updateAppWidget(appWidgetIds, mRemoteView);
    }

    /**
     * Broadcast path. It renders the same output as the method above, but applies it through the
     * ComponentName so that all placed instances are redrawn, not just a given list of ids.
     */
    private void update(Context context) {
        int textColor = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_HILL")
                .getString("KEY_CACHE_AW_TIME_HILL_TEXT_COLOR", String.valueOf(R.color.rv_text_color_time_hill_default)));
        int bgResId = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_HILL")
                .getString("KEY_CACHE_AW_TIME_HILL_BG", String.valueOf(R.mipmap.bg_rv_time_hill)));

        DateTime dateTime = DateTime.now();
        mDate = TimeUtils.date2String(dateTime.toDate(), "MM月dd日");
        mTime = TimeUtils.date2String(dateTime.toDate(), "HH:mm");

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_time_hill);

        mRemoteView.setTextColor(R.id.tv_rth_date, ColorUtils.getColor(textColor));
        mRemoteView.setTextColor(R.id.tv_rth_time, ColorUtils.getColor(textColor));

        mRemoteView.setTextViewText(R.id.tv_rth_date, mDate);
        mRemoteView.setTextViewText(R.id.tv_rth_time, mTime);
        mRemoteView.setImageViewResource(R.id.iv_rth_bg, bgResId);

        viewClick(context);

        ComponentName componentName = new ComponentName(context, RvTimeHill.class);
        appWidgetManager.updateAppWidget(componentName, mRemoteView);
    }

    private void viewClick(Context context) {
        // Tapping the container opens MainActivity, using request code 1 with FLAG_UPDATE_CURRENT.
        PendingIntent pi = PendingIntent.getActivity(context,1,
                new Intent(context, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteView.setOnClickPendingIntent(R.id.rl_rv_container, pi);
    }
}

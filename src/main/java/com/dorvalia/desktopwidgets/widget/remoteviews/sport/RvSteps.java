/*
 * Widget that shows a step count, read as a string from a disk cache, together with the wall-clock
 * time of the refresh. The system update callback and the custom ACTION broadcast each rebuild a
 * new RemoteViews into mRemoteView, fill the two text views, attach the tap intent to
 * MainActivity, and push it. The first pushes to the given ids, the second to all instances of the
 * provider.
 */
package com.dorvalia.desktopwidgets.widget.remoteviews.sport;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.page.mainpage.activity.MainActivity;

import org.joda.time.DateTime;

public class RvSteps extends AppWidgetProvider {

    private static final String TAG = "RvSteps";

    private static final String UPDATE_TIME = "更新时间: ";

    public static final String ACTION = "com.dorvalia.desktopwidgets.rvsteps.update";

    private RemoteViews mRemoteView;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        ToastUtils.showLong("小组件添加成功!");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // super.onReceive handles the standard widget broadcasts; the custom refresh is dispatched
        // here.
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
        // The value is shown exactly as stored, with no parsing, and a missing key falls back to
        // "0".
        String steps = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_STEPS").getString("KEY_CACHE_AW_STEPS_STEPS", String.valueOf(0));

        DateTime date = DateTime.now();

        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_sport_steps);
        mRemoteView.setTextViewText(R.id.tv_rvs_steps, steps);
        // The label records when the widget was redrawn, not when the count was cached; a redraw
        // at 8:05 in the morning reads 08:05.
        mRemoteView.setTextViewText(R.id.tv_rvs_ts, UPDATE_TIME + date.toString("HH:mm"));
        viewClick(context);
        appWidgetManager.updateAppWidget(appWidgetIds, mRemoteView);
    }

    private void update(Context context) {
        String steps = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_STEPS").getString("KEY_CACHE_AW_STEPS_STEPS", String.valueOf(0));

        DateTime date = DateTime.now();

        // Built before viewClick runs, because viewClick attaches the click to whatever
        // mRemoteView holds.
        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_sport_steps);
        mRemoteView.setTextViewText(R.id.tv_rvs_steps, steps);
        mRemoteView.setTextViewText(R.id.tv_rvs_ts, UPDATE_TIME + date.toString("HH:mm"));
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        viewClick(context);
        // The broadcast has no ids, so every instance is addressed through the provider's
        // ComponentName.
        appWidgetManager.updateAppWidget(new ComponentName(context, RvSteps.class), mRemoteView);
    }

    private void viewClick(Context context) {
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteView.setOnClickPendingIntent(R.id.rl_rv_container, pendingIntent);
    }
}

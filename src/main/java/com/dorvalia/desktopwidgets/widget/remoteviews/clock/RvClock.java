/*
 * Widget provider that inflates the clock layout without setting any data on it and only attaches
 * a tap intent that opens MainActivity. The standard update callback refreshes the given ids, and
 * the custom ACTION broadcast refreshes every instance through a ComponentName. Both paths rebuild
 * mRemoteView and run viewClick on it before updateAppWidget.
 */
package com.dorvalia.desktopwidgets.widget.remoteviews.clock;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.blankj.utilcode.util.ToastUtils;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.page.mainpage.activity.MainActivity;

public class RvClock extends AppWidgetProvider {

    /**
     * Only broadcasts with exactly this action lead onReceive to refresh the widget.
     */
    public static final String ACTION = "com.dorvalia.desktopwidgets.rvclock.update";
    private static final String TAG = "RvClock";
    RemoteViews mRemoteView;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        ToastUtils.showLong("小组件添加成功!");
    }

    // 这个是接收到广播，需要去执行的方法，不需要着重看。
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
        // The layout is pushed as it is; nothing in it is filled in here, only the tap intent
        // below.
        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_clock);

        // 为整个控件，设置点击事件
        viewClick(context);
        // 更新到小部件上
        appWidgetManager.updateAppWidget(appWidgetIds, mRemoteView);
    }

    /**
     * Updates all instances of RvClock at once because it targets the ComponentName instead of
     * specific ids.
     */
    private void update(Context context) {
        // 需要一个管理者，AppWidgetManager 是Google提供的类
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_clock);

        // 为整个控件，设置点击事件
        viewClick(context);
        // 更新到小部件上
        appWidgetManager.updateAppWidget(new ComponentName(context, RvClock.class), mRemoteView);
    }

    /**
     * 为控件设置 点击事件 的触发
     */
    private void viewClick(Context context) {
        // 点击去执行的意图
        Intent intent = new Intent(context, MainActivity.class);
        // Request code 1 with an equal intent gives the same PendingIntent on each update, and
        // FLAG_UPDATE_CURRENT replaces its extras instead of creating a new one.
        PendingIntent pi = PendingIntent.getActivity(
                context,
                1,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        mRemoteView.setOnClickPendingIntent(R.id.rl_rv_container, pi);
    }
}

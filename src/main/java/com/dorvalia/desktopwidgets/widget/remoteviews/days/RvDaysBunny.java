/*
 * Home-screen widget that shows how many whole days have passed since a start time kept in a disk
 * cache, together with that start date and a caption. onUpdate and the custom ACTION broadcast
 * each lead to an update method. That method reads the cache, builds a fresh RemoteViews into
 * mRemoteView, draws the day count as a bitmap, adds the click intent through viewClick and pushes
 * the views. The onUpdate path redraws only the given widget ids, while the ACTION path redraws
 * every instance of this provider.
 */
package com.dorvalia.desktopwidgets.widget.remoteviews.days;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.RemoteViews;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.page.mainpage.activity.MainActivity;
import com.dorvalia.desktopwidgets.util.RemoteViewsUtil;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * 日期日历
 */
public class RvDaysBunny extends AppWidgetProvider {
    /**
     * A sender must broadcast this exact action string for onReceive to redraw every instance of
     * this widget.
     */
    public static final String ACTION = "com.dorvalia.desktopwidgets.rvdaysbunny.update";

    private static final String TAG = "RvDaysBunny";

    /**
     * Holds the views built by the latest update call. viewClick writes into it, so it must be
     * assigned before viewClick runs.
     */
    private RemoteViews mRemoteView;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        ToastUtils.showLong("小组件添加成功!");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget broadcasts to onUpdate and the other callbacks, so
        // only the custom action needs handling here.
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
        // 更新小组件
        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_days_bunny);

        DateTime nowTime = DateTime.now();

        // The start time is stored as milliseconds in text form. When the key is missing, the
        // default "0" means the epoch, so the widget counts days since 1970.
        String startTimeText = CacheDiskUtils.getInstance("dc_app_widget_days_bunny").getString("key_dc_aw_days_bunny_ts", String.valueOf(0));

        String title = CacheDiskUtils.getInstance("dc_app_widget_days_bunny").getString("key_dc_aw_days_bunny_title", "在一起已经");

        // A stored value that is not a plain number makes Long.parseLong throw
        // NumberFormatException, and the widget is then not updated.
        DateTime startTime = new DateTime(Long.parseLong(startTimeText));
        Log.d(TAG, "update: " + startTimeText + " " + title);

        // 显示天数
        int days = Days.daysBetween(startTime, nowTime).getDays();
        // days counts whole days only: a start 10 days and 5 hours ago gives 10, and a start in
        // the future gives zero or a negative number.
        RemoteViewsUtil.TextConfig daysConfig = new RemoteViewsUtil.TextConfig();
        daysConfig.text = String.valueOf(days);
        daysConfig.textColor = ColorUtils.getColor(R.color.text_rv_days_bunny);
        // dp2px converts with the screen density; for example, 30 dp at density 3 becomes 90 px.
        daysConfig.textSize = SizeUtils.dp2px(30);
        daysConfig.typefacePath = "fonts/DIN Alternate Bold.ttf";
        // The count is drawn into a bitmap rather than set as text so that the bundled font file
        // can be applied, and the bitmap is shown in an ImageView.
        Bitmap dayBitmap = RemoteViewsUtil.generateTextBmp(context, daysConfig);
        mRemoteView.setImageViewBitmap(R.id.iv_rdb_days, dayBitmap);
        // 设置日期
        mRemoteView.setTextViewText(R.id.tv_rdb_date, TimeUtils.millis2String(startTime.getMillis(), "yyyy.MM.dd"));
        // 设置文本
        mRemoteView.setTextViewText(R.id.tv_rdb_title, title);

        viewClick(context);

        // Sends the views only to the ids that were passed to onUpdate.
        appWidgetManager.updateAppWidget(appWidgetIds, mRemoteView);
    }

    /**
     * Draws the same views as the three-argument update, but gets the AppWidgetManager itself and
     * targets the provider's component, so every placed instance is refreshed.
     */
    private void update(Context context) {
        DateTime nowTime = DateTime.now();

        String startTimeText = CacheDiskUtils.getInstance("dc_app_widget_days_bunny").getString("key_dc_aw_days_bunny_ts", String.valueOf(0));

        String title = CacheDiskUtils.getInstance("dc_app_widget_days_bunny").getString("key_dc_aw_days_bunny_title", "在一起已经");

        DateTime startTime = new DateTime(Long.parseLong(startTimeText));
        Log.d(TAG, "update: " + startTimeText + " " + title);
        // 刷新小组件
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_days_bunny);

        // 显示天数
        int days = Days.daysBetween(startTime, nowTime).getDays();
        RemoteViewsUtil.TextConfig daysConfig = new RemoteViewsUtil.TextConfig();
        daysConfig.text = String.valueOf(days);
        daysConfig.textColor = ColorUtils.getColor(R.color.text_rv_days_bunny);
        daysConfig.textSize = SizeUtils.dp2px(30);
        daysConfig.typefacePath = "fonts/DIN Alternate Bold.ttf";
        Bitmap dayBitmap = RemoteViewsUtil.generateTextBmp(context, daysConfig);
        mRemoteView.setImageViewBitmap(R.id.iv_rdb_days, dayBitmap);
        // 设置日期
        mRemoteView.setTextViewText(R.id.tv_rdb_date, TimeUtils.millis2String(startTime.getMillis(), "yyyy.MM.dd"));
        // 设置文本
        mRemoteView.setTextViewText(R.id.tv_rdb_title, title);

        viewClick(context);

        appWidgetManager.updateAppWidget(new ComponentName(context, RvDaysBunny.class), mRemoteView);
    }

    /**
     * RemoteViews 只能处理以下布局以及子 view
     * 帧布局（FrameLayout）、线性布局（LinearLayout）、相对布局（RelativeLayout）和网格布局（GridLayout），
     * 以及以下这些子 view:button、imageButton、textView、ImageView
     */
    private void viewClick(Context context) {
        // 点击打开主页
        Intent intent = new Intent(context, MainActivity.class);
        // Request code 1 with FLAG_UPDATE_CURRENT makes each call reuse one PendingIntent for the
        // same MainActivity intent, updating it in place rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteView.setOnClickPendingIntent(R.id.rl_rv_container, pendingIntent);
    }
}

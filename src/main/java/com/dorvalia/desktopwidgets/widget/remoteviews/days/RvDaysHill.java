/*
 * Home-screen widget that shows the whole days elapsed since a cached start time, with a cached
 * caption below it. The number and the caption are both drawn as white bitmaps in a bundled font,
 * not set as text. onUpdate refreshes only the ids it is given. A broadcast carrying ACTION
 * refreshes every instance of this provider through its ComponentName. Both paths rebuild
 * mRemoteView from scratch, let viewClick attach the tap intent to it, and then hand it to the
 * AppWidgetManager.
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
import com.blankj.utilcode.util.ToastUtils;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.page.mainpage.activity.MainActivity;
import com.dorvalia.desktopwidgets.util.RemoteViewsUtil;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * RemoteViews
 */
public class RvDaysHill extends AppWidgetProvider {
    /**
     * onReceive compares the incoming action against this string, so the sender must use it
     * exactly.
     */
    public static final String ACTION = "com.dorvalia.desktopwidgets.rvdayshill.update";

    private static final String TAG = "RvDaysHill";

    /**
     * Replaced on every update; viewClick depends on it already holding the views of the current
     * call.
     */
    private RemoteViews mRemoteView;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        ToastUtils.showLong("小组件添加成功!");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass routes the system widget broadcasts first, and the custom action is
        // checked afterwards.
        super.onReceive(context, intent);
        if (ACTION.equals(intent.getAction()))
            update(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        update(context, appWidgetManager, appWidgetIds);
    }

    private void update(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // 更新小组件
        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_days_hill);

        DateTime nowTime = DateTime.now();

        // If the key is missing, "0" is used, which places the start at the epoch, so the count
        // becomes days since 1970.
        String startTimeText = CacheDiskUtils.getInstance("dc_app_widget_days_hill").getString("key_dc_aw_days_hill_ts", String.valueOf(0));

        // This cache instance is separate from the one the other day-count widget reads, so each
        // widget keeps its own start time and caption.
        String title = CacheDiskUtils.getInstance("dc_app_widget_days_hill").getString("key_dc_aw_days_hill_title", "纪念日");

        // Parsing fails with NumberFormatException if the cached text is not a number of
        // milliseconds.
        DateTime startTime = new DateTime(Long.parseLong(startTimeText));
        Log.d(TAG, "update: " + startTimeText + " " + title);

        // 显示天数
        int days = Days.daysBetween(startTime, nowTime).getDays();
        // days holds only complete days, so a start 3 days and 23 hours back shows 3, and a start
        // time in the future yields zero or a negative value.
        RemoteViewsUtil.TextConfig daysConfig = new RemoteViewsUtil.TextConfig();
        daysConfig.text = String.valueOf(days);
        daysConfig.textColor = ColorUtils.getColor(R.color.white);
        // 52 dp is converted to pixels for the current density, e.g. 104 px at density 2.
        daysConfig.textSize = SizeUtils.dp2px(52);
        daysConfig.typefacePath = "fonts/yanshixieheiti.otf";
        Bitmap dayBitmap = RemoteViewsUtil.generateTextBmp(context, daysConfig);
        // The bitmap goes into an ImageView because RemoteViews cannot set a custom typeface on a
        // TextView.
        mRemoteView.setImageViewBitmap(R.id.iv_rdh_days, dayBitmap);

        // 显示标题
        RemoteViewsUtil.TextConfig titleConfig = new RemoteViewsUtil.TextConfig();
        // The caption is also rendered as an image, so it uses the same font as the number, at 14
        // dp.
        titleConfig.text = title;
        titleConfig.textColor = ColorUtils.getColor(R.color.white);
        titleConfig.textSize = SizeUtils.dp2px(14);
        titleConfig.typefacePath = "fonts/yanshixieheiti.otf";
        Bitmap titleBitmap = RemoteViewsUtil.generateTextBmp(context, titleConfig);
        mRemoteView.setImageViewBitmap(R.id.iv_rdh_title, titleBitmap);

        viewClick(context);

        // Only the widget ids supplied by onUpdate receive these views.
        appWidgetManager.updateAppWidget(appWidgetIds, mRemoteView);
    }

    /**
     * Used for the ACTION broadcast, where no ids are given; it builds the same views and updates
     * all instances of the provider at once.
     */
    private void update(Context context) {
        DateTime nowTime = DateTime.now();

        String startTimeText = CacheDiskUtils.getInstance("dc_app_widget_days_hill").getString("key_dc_aw_days_hill_ts", String.valueOf(0));

        String title = CacheDiskUtils.getInstance("dc_app_widget_days_hill").getString("key_dc_aw_days_hill_title", "纪念日");

        // As in the other path, a missing key gives the epoch and a non-numeric value throws.
        DateTime startTime = new DateTime(Long.parseLong(startTimeText));
        Log.d(TAG, "update: " + startTimeText + " " + title);
        // 刷新小组件
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_days_hill);

        // 显示天数
        int days = Days.daysBetween(startTime, nowTime).getDays();
        RemoteViewsUtil.TextConfig daysConfig = new RemoteViewsUtil.TextConfig();
        daysConfig.text = String.valueOf(days);
        daysConfig.textColor = ColorUtils.getColor(R.color.white);
        daysConfig.textSize = SizeUtils.dp2px(52);
        daysConfig.typefacePath = "fonts/yanshixieheiti.otf";
        Bitmap dayBitmap = RemoteViewsUtil.generateTextBmp(context, daysConfig);
        mRemoteView.setImageViewBitmap(R.id.iv_rdh_days, dayBitmap);

        // 显示标题
        RemoteViewsUtil.TextConfig titleConfig = new RemoteViewsUtil.TextConfig();
        titleConfig.text = title;
        titleConfig.textColor = ColorUtils.getColor(R.color.white);
        titleConfig.textSize = SizeUtils.dp2px(14);
        titleConfig.typefacePath = "fonts/yanshixieheiti.otf";
        Bitmap titleBitmap = RemoteViewsUtil.generateTextBmp(context, titleConfig);
        mRemoteView.setImageViewBitmap(R.id.iv_rdh_title, titleBitmap);

        viewClick(context);

        // Addressing the ComponentName pushes the views to every instance of this provider.
        appWidgetManager.updateAppWidget(new ComponentName(context, RvDaysHill.class), mRemoteView);
    }

    /**
     * RemoteViews 只能处理以下布局以及子 view
     * 帧布局（FrameLayout）、线性布局（LinearLayout）、相对布局（RelativeLayout）和网格布局（GridLayout），
     * 以及以下这些子 view:button、imageButton、textView、ImageView
     */
    private void viewClick(Context context) {
        // 点击打开主页
        Intent intent = new Intent(context, MainActivity.class);
        // With request code 1 and FLAG_UPDATE_CURRENT, the system keeps a single matching
        // PendingIntent and refreshes it rather than creating a new one each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteView.setOnClickPendingIntent(R.id.rl_rv_container, pendingIntent);
    }
}

/*
 * Home-screen widget provider that shows the English weekday as text and today's day of month as a
 * bitmap drawn in a bundled font, both in a text colour read from a disk cache. The system's
 * update callback and the custom broadcast each lead to an update overload that builds fresh
 * RemoteViews, fills them, attaches the tap intent through viewClick and pushes them. mRemoteView
 * is the state shared with viewClick, so viewClick has to run after the views are created and
 * before they are pushed.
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

public class RvCalGreenWhite extends AppWidgetProvider {

    /**
     * Custom broadcast action; onReceive refreshes the widget only for intents carrying exactly
     * this string.
     */
    public static final String ACTION = "com.dorvalia.desktopwidgets.rvcalgreenwhite.update";
    private static final String TAG = "RvCalGreenWhite";
    /**
     * Recreated on each update call and read by viewClick, so it holds only the views of the
     * update in progress.
     */
    private RemoteViews mRemoteView;
    // 写几个变量，用来装布局中的控件
    private String mWeek;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        ToastUtils.showLong("小组件添加成功!");
    }

    // 这个是接收到广播，需要去执行的方法，不需要着重看。
    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass routes the standard widget broadcasts to callbacks such as onUpdate and
        // onEnabled; this custom action is not one of them, hence the check below.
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

    private void update(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_cal_greenwhite);
        DateTime mDTNow = DateTime.now();

        // The cache holds a color resource id as a decimal string, with the default color's id as
        // fallback; parseInt gives the id back and ColorUtils.getColor resolves it to a colour, so
        // a cached value that is not an integer makes parseInt throw NumberFormatException.
        int textColor = Integer.parseInt(CacheDiskUtils.getInstance("cache_app_widget_cal_green_white").getString(
                "KEY_CACHE_AW_CAL_GREEN_WHITE_TEXT_COLOR",
                String.valueOf(R.color.rv_text_color_cal_green_white_default))
        );

        mWeek = MyDateTimeUtils.INSTANCE.getWeekEN(mDTNow.getMillis());
        // 为widget上的控件动态赋值
        mRemoteView.setTextViewText(R.id.tv_rcg_week, mWeek);
        mRemoteView.setTextColor(R.id.tv_rcg_week, ColorUtils.getColor(textColor));

        RemoteViewsUtil.TextConfig textConfig = new RemoteViewsUtil.TextConfig();
        // Day of month without padding, for example the 7th gives "7"; it is drawn into a bitmap
        // with the asset font and shown in the ImageView.
        textConfig.text = String.valueOf(mDTNow.getDayOfMonth());
        textConfig.textColor = ColorUtils.getColor(textColor);
        // 60dp converted to pixels for the bitmap, for example 180px at density 3.0.
        textConfig.textSize = SizeUtils.dp2px(60F);
        textConfig.typefacePath = "fonts/Milibus_Sb.ttf";

        mRemoteView.setImageViewBitmap(R.id.iv_rcg_date,
                RemoteViewsUtil.generateTextBmp(context,textConfig));
        // 为整个控件，设置点击事件
        viewClick(context);
        // 更新到小部件上
        appWidgetManager.updateAppWidget(appWidgetIds, mRemoteView);
    }

    /**
     * Broadcast path: same rendering as the overload above, but it fetches the manager itself and
     * pushes to the ComponentName, which replaces the views of every placed instance of this
     * provider.
     */
    private void update(Context context) {
        DateTime mDTNow = DateTime.now();
        // 需要一个管理者，AppWidgetManager 是Google提供的类
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_cal_greenwhite);

        int textColor = Integer.parseInt(CacheDiskUtils.getInstance("cache_app_widget_cal_green_white").getString(
                "KEY_CACHE_AW_CAL_GREEN_WHITE_TEXT_COLOR",
                String.valueOf(R.color.rv_text_color_cal_green_white_default))
        );

        mWeek = MyDateTimeUtils.INSTANCE.getWeekEN(mDTNow.getMillis());
        // 为widget上的控件动态赋值
        mRemoteView.setTextColor(R.id.tv_rcg_week, ColorUtils.getColor(textColor));
        mRemoteView.setTextViewText(R.id.tv_rcg_week, mWeek);

        RemoteViewsUtil.TextConfig textConfig = new RemoteViewsUtil.TextConfig();
        textConfig.text = String.valueOf(mDTNow.getDayOfMonth());
        textConfig.textColor = ColorUtils.getColor(textColor);
        textConfig.textSize = SizeUtils.dp2px(60F);
        textConfig.typefacePath = "fonts/Milibus_Sb.ttf";

        mRemoteView.setImageViewBitmap(R.id.iv_rcg_date,
                RemoteViewsUtil.generateTextBmp(context,textConfig));
        // 为整个控件，设置点击事件
        viewClick(context);
        // 更新到小部件上
        appWidgetManager.updateAppWidget(new ComponentName(context, RvCalGreenWhite.class), mRemoteView);
    }

    /**
     * 为控件设置 点击事件 的触发
     */
    private void viewClick(Context context) {
        // 点击去执行的意图
        Intent intent = new Intent(context, MainActivity.class);
        // Request code 1 with an equal intent yields the same PendingIntent on every update, and
        // FLAG_UPDATE_CURRENT keeps it while replacing its extras.
        PendingIntent pi = PendingIntent.getActivity(
                context,
                1,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        mRemoteView.setOnClickPendingIntent(R.id.rl_rv_container, pi);
    }
}

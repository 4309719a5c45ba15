/*
 * Home-screen widget provider that shows year and month, the Chinese lunar month and day followed
 * by the Chinese weekday, and today's day number drawn as a bitmap in a bundled font, all in a
 * text colour read from a disk cache. The standard update callback refreshes the given widget ids,
 * while the custom ACTION broadcast refreshes every instance of this provider. Both paths rebuild
 * mRemoteView and the text fields from scratch, then call viewClick on the same views before
 * pushing them with updateAppWidget.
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

public class RvCalWhite extends AppWidgetProvider {

    /**
     * Broadcasts with this exact action trigger update(Context); any other action only reaches the
     * superclass.
     */
    public static final String ACTION = "com.dorvalia.desktopwidgets.rvcalwhite.update";
    private static final String TAG = "RvCalWhite";
    private RemoteViews mRemoteView;
    // 写几个变量，用来装布局中的控件
    private String mYearMonth;
    private String mLunarWeek;
    private String mDate;
    /**
     * Created anew on each update with no date argument, separately from the DateTime read in the
     * same call.
     */
    private Lunar mLunar;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        ToastUtils.showLong("小组件添加成功!");
    }

    // 这个是接收到广播，需要去执行的方法，不需要着重看。
    @Override
    public void onReceive(Context context, Intent intent) {
        // AppWidgetProvider's own handling dispatches the standard widget broadcasts to onUpdate
        // and the other callbacks; the custom action is checked afterwards.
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
        // The stored value is a color resource id written as a decimal string, defaulting to the
        // id of the white style's default color; parseInt restores the id and ColorUtils.getColor
        // looks it up, and a non-numeric cached value makes parseInt throw NumberFormatException.
        int textColor = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_CAL_WHITE").getString(
                "KEY_CACHE_AW_CAL_WHITE_TEXT_COLOR",
                String.valueOf(R.color.rv_text_color_cal_white_default))
        );

        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_cal_white);
        mLunar = new Lunar();
        DateTime mDTNow = DateTime.now();

        // Four-digit year and two-digit month with the Chinese characters between, for example
        // month 3 gives "03月".
        mYearMonth = TimeUtils.date2String(mDTNow.toDate(), "yyyy年MM月");
        // Lunar month and day in Chinese, then "月" after the month, two spaces, and the Chinese
        // weekday computed from mDTNow.
        mLunarWeek = mLunar.getMonthInChinese() + "月" + mLunar.getDayInChinese()
                + "  " + MyDateTimeUtils.INSTANCE.getWeekZH(mDTNow.getMillis());

         // 为widget上的控件动态赋值
        mRemoteView.setTextColor(R.id.tv_rcw_year, ColorUtils.getColor(textColor));
        mRemoteView.setTextColor(R.id.tv_rcw_lunar, ColorUtils.getColor(textColor));

        mRemoteView.setTextViewText(R.id.tv_rcw_year,mYearMonth);
        mRemoteView.setTextViewText(R.id.tv_rcw_lunar,mLunarWeek);

        RemoteViewsUtil.TextConfig textConfig = new RemoteViewsUtil.TextConfig();
        // Day of month with no zero padding, rendered into a bitmap with the asset font at 60dp
        // converted to pixels.
        textConfig.text = String.valueOf(mDTNow.getDayOfMonth());
        textConfig.textColor = ColorUtils.getColor(textColor);
        textConfig.textSize = SizeUtils.dp2px(60F);
        textConfig.typefacePath = "fonts/Milibus_Sb.ttf";

        // The bitmap replaces the ImageView content, so the date digit's size and font come from
        // textConfig, not from the layout.
        mRemoteView.setImageViewBitmap(R.id.iv_rcw_date,
                RemoteViewsUtil.generateTextBmp(context,textConfig));
        // 为整个控件，设置点击事件
        viewClick(context);
        // 更新到小部件上
        appWidgetManager.updateAppWidget(appWidgetIds, mRemoteView);
    }

    /**
     * Broadcast path: same content as the overload above, but the views go to the ComponentName of
     * this provider, which updates every placed instance rather than a given id list.
     */
    private void update(Context context) {
        int textColor = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_CAL_WHITE").getString(
                "KEY_CACHE_AW_CAL_WHITE_TEXT_COLOR",
                String.valueOf(R.color.rv_text_color_cal_white_default))
        );

        DateTime mDTNow = DateTime.now();
        mLunar = new Lunar();
        // 需要一个管理者，AppWidgetManager 是Google提供的类
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_cal_white);

        mYearMonth = TimeUtils.date2String(mDTNow.toDate(), "yyyy年MM月");
        mLunarWeek = mLunar.getMonthInChinese() + "月" + mLunar.getDayInChinese()
                + "  " + MyDateTimeUtils.INSTANCE.getWeekZH(mDTNow.getMillis());

        // 为widget上的控件动态赋值
        mRemoteView.setTextColor(R.id.tv_rcw_year, ColorUtils.getColor(textColor));
        mRemoteView.setTextColor(R.id.tv_rcw_lunar, ColorUtils.getColor(textColor));

        mRemoteView.setTextViewText(R.id.tv_rcw_year,mYearMonth);
        mRemoteView.setTextViewText(R.id.tv_rcw_lunar,mLunarWeek);

        RemoteViewsUtil.TextConfig textConfig = new RemoteViewsUtil.TextConfig();
        textConfig.text = String.valueOf(mDTNow.getDayOfMonth());
        textConfig.textColor = ColorUtils.getColor(textColor);
        textConfig.textSize = SizeUtils.dp2px(60F);
        textConfig.typefacePath = "fonts/Milibus_Sb.ttf";

        mRemoteView.setImageViewBitmap(R.id.iv_rcw_date,
                RemoteViewsUtil.generateTextBmp(context,textConfig));
        // 为整个控件，设置点击事件
        viewClick(context);
        // 更新到小部件上
        appWidgetManager.updateAppWidget(new ComponentName(context, RvCalWhite.class), mRemoteView);
    }

    /**
     * 为控件设置 点击事件 的触发
     */
    private void viewClick(Context context) {
        // 点击去执行的意图
        Intent intent = new Intent(context, MainActivity.class);
        // Request code 1 and an intent for MainActivity; an equal intent and request code map to
        // the same PendingIntent, which FLAG_UPDATE_CURRENT keeps while refreshing its extras.
        PendingIntent pi = PendingIntent.getActivity(
                context,
                1,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        // Must be applied to mRemoteView before updateAppWidget sends the views, or the pushed
        // widget carries no tap action.
        mRemoteView.setOnClickPendingIntent(R.id.rl_rv_container, pi);
    }
}

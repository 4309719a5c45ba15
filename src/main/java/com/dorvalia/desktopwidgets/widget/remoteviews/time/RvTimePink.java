/*
 * Renders a home-screen clock card showing the date, 24-hour time, weekday and a lunar date, using
 * a text colour and background read from a disk cache. Two paths lead to the same rendering. The
 * system's update broadcast reaches onUpdate and refreshes only the widget ids it passes in. A
 * broadcast carrying ACTION reaches onReceive and refreshes every instance of this provider. Each
 * path reads the cached settings, builds a fresh RemoteViews into mRemoteView, fills it, attaches
 * the tap handler through viewClick and then pushes it to AppWidgetManager, so viewClick must
 * always run after the RemoteViews is created.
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
import com.nlf.calendar.Lunar;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.page.mainpage.activity.MainActivity;
import com.dorvalia.desktopwidgets.util.datetime.MyDateTimeUtils;

import org.joda.time.DateTime;

/**
 * 时间小部件
 */
public class RvTimePink extends AppWidgetProvider {

    private static final String TAG = "RvTimePink";
    /**
     * Custom broadcast action; an Intent with this action delivered to this provider redraws all
     * of its placed instances at once.
     */
    public static final String ACTION = "com.dorvalia.desktopwidgets.rvtimepink.update";

    private String mDate;
    private String mTime;
    private String mWeek;

    /**
     * Created once together with the provider object; both update methods read its year, month and
     * day text without building a new one.
     */
    private Lunar mLunar = new Lunar();

    /**
     * Replaced at the start of each update and then changed again by viewClick, which is why
     * viewClick depends on it being assigned first.
     */
    private RemoteViews mRemoteView;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        ToastUtils.showLong("小组件添加成功!");
    }

    /**
     * super.onReceive still routes the standard widget broadcasts to onEnabled, onUpdate and the
     * other callbacks; the ACTION check below only adds the custom refresh on top.
     */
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

    /**
     * Refreshes only the ids the system passed in, pushing one shared RemoteViews to all of them.
     */
    private void update(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // 读取小组件的各个配置
        String configTextColor = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_PINK").getString(
                "KEY_CACHE_AW_TIME_PINK_TEXT_COLOR",
                String.valueOf(R.color.rv_text_color_time_pink_default));
        // Both settings are stored as decimal strings of resource ids; when a key is absent, the
        // default resource id is turned into a string so that the parse below still succeeds.
        String configBG = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_PINK").getString(
                "KEY_CACHE_AW_TIME_PINK_BG",
                String.valueOf(R.drawable.bg_rv_time_pink));

        // A cached value that is not a plain integer makes parseInt throw NumberFormatException,
        // and no update reaches the widget.
        int textColor = Integer.parseInt(configTextColor);
        // A drawable resource id, passed to setImageViewResource unchanged.
        int BGRes = Integer.parseInt(configBG);
        //RemoteViews节点
        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_time_pink);

        // One instant feeds the date, time and weekday, so they always agree. For example, at
        // 14:07 on 5 March the date is "03月05日" and the time is "14:07".
        DateTime now = DateTime.now();
        this.mDate = TimeUtils.date2String(now.toDate(), "MM月dd日");
        this.mTime = TimeUtils.date2String(now.toDate(), "HH:mm");

        // 获取农历
        String lunar = this.mLunar.getYearInGanZhi()+this.mLunar.getMonthInChinese()+"月"+this.mLunar.getDayInChinese();

        // 字体颜色
        mRemoteView.setTextColor(R.id.tv_rtp_date, ColorUtils.getColor(textColor));
        // textColor is a colour resource id; ColorUtils.getColor resolves it to an ARGB int before
        // it is applied to all four text views.
        mRemoteView.setTextColor(R.id.tv_rtp_time, ColorUtils.getColor(textColor));
        mRemoteView.setTextColor(R.id.tv_rtp_week, ColorUtils.getColor(textColor));
        mRemoteView.setTextColor(R.id.tv_rtp_lunar, ColorUtils.getColor(textColor));

        // 字体内容
        mRemoteView.setTextViewText(R.id.tv_rtp_date, this.mDate);
        mRemoteView.setTextViewText(R.id.tv_rtp_time, this.mTime);
        // The weekday text is derived from the epoch millis of the same now used above.
        mRemoteView.setTextViewText(R.id.tv_rtp_week, MyDateTimeUtils.INSTANCE.getWeekZH(now.getMillis()));
        mRemoteView.setTextViewText(R.id.tv_rtp_lunar, lunar);

        // 背景
        mRemoteView.setImageViewResource(R.id.iv_rtp_bg,BGRes);

        //点击小部件打开应用
        viewClick(context);
        //更新视图
        appWidgetManager.updateAppWidget(appWidgetIds, mRemoteView);
    }

    /**
     * Refreshes every placed instance through a ComponentName instead of explicit ids; otherwise
     * it mirrors the method above, so any change to one belongs in both.
     */
    private void update(Context context) {

        // 读取小组件的各个配置
        String configTextColor = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_PINK").getString(
                "KEY_CACHE_AW_TIME_PINK_TEXT_COLOR",
                String.valueOf(R.color.rv_text_color_time_pink_default));
        String configBG = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_PINK").getString(
                "KEY_CACHE_AW_TIME_PINK_BG",
                String.valueOf(R.drawable.bg_rv_time_pink));

        // The same parse rule applies here: text that is not an integer throws before anything is
        // drawn.
        int textColor = Integer.parseInt(configTextColor);
        int BGRes = Integer.parseInt(configBG);

        DateTime now = DateTime.now();
        this.mDate = TimeUtils.date2String(now.toDate(), "MM月dd日");
        this.mTime = TimeUtils.date2String(now.toDate(), "HH:mm");
        //小组小部件管理者对象
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        //RemoteViews节点
        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_time_pink);
        // 获取农历
        String lunar = this.mLunar.getYearInGanZhi()+this.mLunar.getMonthInChinese()+"月"+this.mLunar.getDayInChinese();
        // 字体颜色
        mRemoteView.setTextColor(R.id.tv_rtp_date, ColorUtils.getColor(textColor));
        mRemoteView.setTextColor(R.id.tv_rtp_time, ColorUtils.getColor(textColor));
        mRemoteView.setTextColor(R.id.tv_rtp_week, ColorUtils.getColor(textColor));
        mRemoteView.setTextColor(R.id.tv_rtp_lunar, ColorUtils.getColor(textColor));

        // 字体
        mRemoteView.setTextViewText(R.id.tv_rtp_date, this.mDate);
        mRemoteView.setTextViewText(R.id.tv_rtp_time, this.mTime);
        mRemoteView.setTextViewText(R.id.tv_rtp_week, MyDateTimeUtils.INSTANCE.getWeekZH(now.getMillis()));
        mRemoteView.setTextViewText(R.id.tv_rtp_lunar, lunar);

        // 背景
        mRemoteView.setImageViewResource(R.id.iv_rtp_bg,BGRes);

        //点击小部件打开应用
        viewClick(context);
        //获取广播接收器实例对象
        ComponentName componentName = new ComponentName(context, RvTimePink.class);
        //更新视图
        appWidgetManager.updateAppWidget(componentName, mRemoteView);

    }

    /**
     * Makes a tap anywhere on the root container open MainActivity.
     */
    private void viewClick(Context context){
        Intent intent = new Intent(context, MainActivity.class);
        // Request code 1 with FLAG_UPDATE_CURRENT: an equal Intent with the same code returns the
        // existing PendingIntent, updated rather than duplicated.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteView.setOnClickPendingIntent(R.id.rl_rv_container, pendingIntent);
    }
}

/*
 * Clock widget that shows the time as a bitmap rendered in an asset font, plus the English
 * weekday, day of month and English month as plain text. Each redraw takes a single DateTime.now()
 * and derives every field from it, so the four parts cannot straddle a minute or midnight
 * boundary. The system update callback targets the ids it is given, while the custom ACTION
 * broadcast redraws all instances through the provider's ComponentName. Both build a new
 * RemoteViews into mRemoteView before viewClick attaches the tap intent to it.
 */
package com.dorvalia.desktopwidgets.widget.remoteviews.time;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.page.mainpage.activity.MainActivity;
import com.dorvalia.desktopwidgets.util.RemoteViewsUtil;
import com.dorvalia.desktopwidgets.util.datetime.MyDateTimeUtils;

import org.joda.time.DateTime;

public class RvTimeBW extends AppWidgetProvider {

    private static final String TAG = "RvTimeBW";

    public static final String ACTION = "com.dorvalia.desktopwidgets.rvtimebw.update";

    /**
     * Overwritten on each update; viewClick relies on it already holding the new views.
     */
    private RemoteViews mRemoteView;
    private String mTime;
    private String mWeek;
    private String mDate;
    private String mMonth;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        ToastUtils.showLong("小组件添加成功!");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches standard widget broadcasts to onUpdate and onEnabled before
        // the custom action is checked.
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
        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_time_bw);

        DateTime date = DateTime.now();

        // 24-hour clock with leading zeros, for example 07:30 or 19:05.
        mTime = TimeUtils.date2String(date.toDate(), "HH:mm");
        mRemoteView.setTextViewText(R.id.tv_rvtbw_week, MyDateTimeUtils.INSTANCE.getWeekEN(date.getMillis()));
        // Day of month is not padded, so the 5th shows as 5.
        mRemoteView.setTextViewText(R.id.tv_rvtbw_date, String.valueOf(date.getDayOfMonth()));
        mRemoteView.setTextViewText(R.id.tv_rvtbw_month, MyDateTimeUtils.INSTANCE.getMonthEN(date.getMillis()));

        RemoteViewsUtil.TextConfig config = new RemoteViewsUtil.TextConfig();
        // RemoteViews offers no call to apply an asset typeface to a TextView, so the time is
        // drawn into a bitmap with that font and set on an ImageView.
        config.typefacePath = "fonts/Milibus_Sb.ttf";
        config.text = mTime;
        // 50 dp converted to pixels, which is 100 px at density 2.0. No width or height is set
        // here, unlike the sentence widget's fixed box.
        config.textSize = SizeUtils.dp2px(50);
        config.textColor = ColorUtils.getColor(R.color.black);
        mRemoteView.setImageViewBitmap(R.id.iv_rvtbw_time, RemoteViewsUtil.generateTextBmp(context, config));

        viewClick(context);
        appWidgetManager.updateAppWidget(appWidgetIds, mRemoteView);
    }

    private void update(Context context) {
        // The clock is read once, and the same instant feeds the bitmap and the text fields below.
        DateTime date = DateTime.now();
        mTime = TimeUtils.date2String(date.toDate(), "HH:mm");

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_time_bw);

        mRemoteView.setTextViewText(R.id.tv_rvtbw_week, MyDateTimeUtils.INSTANCE.getWeekEN(date.getMillis()));
        mRemoteView.setTextViewText(R.id.tv_rvtbw_date, String.valueOf(date.getDayOfMonth()));
        mRemoteView.setTextViewText(R.id.tv_rvtbw_month, MyDateTimeUtils.INSTANCE.getMonthEN(date.getMillis()));

        RemoteViewsUtil.TextConfig config = new RemoteViewsUtil.TextConfig();
        config.typefacePath = "fonts/Milibus_Sb.ttf";
        config.text = mTime;
        config.textSize = SizeUtils.dp2px(50);
        config.textColor = ColorUtils.getColor(R.color.black);
        mRemoteView.setImageViewBitmap(R.id.iv_rvtbw_time, RemoteViewsUtil.generateTextBmp(context, config));

        viewClick(context);
        // Redraws every instance of this provider, since the broadcast supplies no widget ids.
        appWidgetManager.updateAppWidget(new ComponentName(context, RvTimeBW.class), mRemoteView);
    }

    private void viewClick(Context context) {
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteView.setOnClickPendingIntent(R.id.rl_rv_container, pendingIntent);
    }
}

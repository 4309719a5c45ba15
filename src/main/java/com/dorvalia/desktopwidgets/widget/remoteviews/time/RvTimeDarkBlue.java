/*
 * Draws a dark-blue clock widget that shows the date as text, the hour and minute as four digit
 * images, and today's weekday highlighted in a row of seven day labels. The system's onUpdate and
 * a broadcast carrying ACTION both run the same rendering steps. They differ only in which widget
 * instances receive the result. Each render builds a fresh RemoteViews into mRemoteView and fills
 * it. viewClick then adds the tap handler to that same object, and the result goes to
 * AppWidgetManager, so mRemoteView must be assigned before viewClick runs.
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
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.page.mainpage.activity.MainActivity;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

public class RvTimeDarkBlue extends AppWidgetProvider {
    private static final String TAG = "RvTimeDarkBlue";
    /**
     * Shared between update and viewClick. Each update assigns a new instance before viewClick
     * adds the click action to it, so no actions from an earlier render carry over.
     */
    private RemoteViews mRemoteView;
    /**
     * Formatted strings from the latest render. mTime uses "HH:mm", so its digits sit at indices
     * 0, 1, 3 and 4.
     */
    private String mTime;
    private String mDate;
    /**
     * Custom broadcast action that onReceive treats as a request to redraw every instance of this
     * provider.
     */
    public static final String ACTION = "com.dorvalia.desktopwidgets.rvtimedarkblue.update";

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        ToastUtils.showLong("小组件添加成功!");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass call dispatches the standard widget broadcasts, such as the update
        // broadcast that leads to onUpdate. The ACTION check below handles only the custom action.
        super.onReceive(context, intent);
        if (ACTION.equals(intent.getAction())) {
            update(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Redraws only the instances whose ids the system passed in.
        update(context, appWidgetManager, appWidgetIds);
    }

    private void update(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_time_dark_blue);

        // A single DateTime feeds both the date and the time strings. They therefore describe the
        // same instant, even if the render straddles midnight or a minute boundary.
        DateTime dateTime = DateTime.now();
        mDate = TimeUtils.date2String(dateTime.toDate(), "yyyy-MM-dd");
        // The 24-hour pattern always gives five characters. For example, 09:47 yields '0' and '9'
        // for the hour and '4' and '7' for the minute, and the colon at index 2 is skipped below.
        mTime = TimeUtils.date2String(dateTime.toDate(), "HH:mm");

        paintWeekText(mRemoteView, dateTime);

        mRemoteView.setTextViewText(R.id.tv_rvtdb_date, mDate);
        // Character.getNumericValue turns '0'..'9' into 0..9, and parse maps each to its digit
        // image. For 09:47 this sets h0 to num0, h1 to num9, m0 to num4 and m1 to num7.
        mRemoteView.setImageViewResource(R.id.iv_rvtb_h0, parse(Character.getNumericValue(mTime.charAt(0))));
        mRemoteView.setImageViewResource(R.id.iv_rvtb_h1, parse(Character.getNumericValue(mTime.charAt(1))));
        mRemoteView.setImageViewResource(R.id.iv_rvtb_m0, parse(Character.getNumericValue(mTime.charAt(3))));
        mRemoteView.setImageViewResource(R.id.iv_rvtb_m1, parse(Character.getNumericValue(mTime.charAt(4))));

        // Must follow the assignment of mRemoteView above, because viewClick writes into it.
        viewClick(context);

        // Applies only to the listed ids; instances not in the array keep their previous views.
        appWidgetManager.updateAppWidget(appWidgetIds, mRemoteView);
    }

    /**
     * Broadcast path. It renders the same output as the three-argument update, but targets the
     * provider's ComponentName so that every placed instance of this widget is redrawn.
     */
    private void update(Context context) {
        DateTime dateTime = DateTime.now();
        mDate = TimeUtils.date2String(dateTime.toDate(), "yyyy-MM-dd");
        mTime = TimeUtils.date2String(dateTime.toDate(), "HH:mm");

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_time_dark_blue);

        paintWeekText(mRemoteView, dateTime);

        mRemoteView.setTextViewText(R.id.tv_rvtdb_date, mDate);
        mRemoteView.setImageViewResource(R.id.iv_rvtb_h0, parse(Character.getNumericValue(mTime.charAt(0))));
        mRemoteView.setImageViewResource(R.id.iv_rvtb_h1, parse(Character.getNumericValue(mTime.charAt(1))));
        mRemoteView.setImageViewResource(R.id.iv_rvtb_m0, parse(Character.getNumericValue(mTime.charAt(3))));
        mRemoteView.setImageViewResource(R.id.iv_rvtb_m1, parse(Character.getNumericValue(mTime.charAt(4))));

        viewClick(context);

        ComponentName componentName = new ComponentName(context, RvTimeDarkBlue.class);
        // Replaces the views of all instances bound to this provider class.
        appWidgetManager.updateAppWidget(componentName, mRemoteView);
    }

    private void viewClick(Context context) {
        // Tapping the container opens MainActivity. Request code 1 with FLAG_UPDATE_CURRENT makes
        // repeated renders reuse the matching PendingIntent instead of creating another one.
        PendingIntent pi = PendingIntent.getActivity(context,1,
                new Intent(context, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteView.setOnClickPendingIntent(R.id.rl_rv_container, pi);
    }

    /**
     * Highlights today's weekday in white and dims the other six labels with text_unselected.
     * Joda's getDayOfWeek returns 1 (Monday) through 7 (Sunday). Each case sets all seven labels,
     * so the result never depends on the layout's default colors. Monday shares its branch with
     * default, so any value outside 1..7 would also highlight Monday.
     */
    private void paintWeekText(RemoteViews remoteView, DateTime dateTime) {
        switch (dateTime.getDayOfWeek()) {
            case DateTimeConstants.MONDAY:
            default:
                remoteView.setTextColor(R.id.tv_rtdb_mon, ColorUtils.getColor(R.color.white));
                remoteView.setTextColor(R.id.tv_rtdb_tue, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_wed, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_thu, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_fri, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_sat, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_sun, ColorUtils.getColor(R.color.text_unselected));
                break;
            case DateTimeConstants.TUESDAY:
                remoteView.setTextColor(R.id.tv_rtdb_mon, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_tue, ColorUtils.getColor(R.color.white));
                remoteView.setTextColor(R.id.tv_rtdb_wed, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_thu, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_fri, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_sat, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_sun, ColorUtils.getColor(R.color.text_unselected));
                break;
            case DateTimeConstants.WEDNESDAY:
                remoteView.setTextColor(R.id.tv_rtdb_mon, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_tue, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_wed, ColorUtils.getColor(R.color.white));
                remoteView.setTextColor(R.id.tv_rtdb_thu, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_fri, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_sat, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_sun, ColorUtils.getColor(R.color.text_unselected));
                break;
            case DateTimeConstants.THURSDAY:
                remoteView.setTextColor(R.id.tv_rtdb_mon, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_tue, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_wed, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_thu, ColorUtils.getColor(R.color.white));
                remoteView.setTextColor(R.id.tv_rtdb_fri, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_sat, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_sun, ColorUtils.getColor(R.color.text_unselected));
                break;
            case DateTimeConstants.FRIDAY:
                remoteView.setTextColor(R.id.tv_rtdb_mon, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_tue, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_wed, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_thu, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_fri, ColorUtils.getColor(R.color.white));
                remoteView.setTextColor(R.id.tv_rtdb_sat, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_sun, ColorUtils.getColor(R.color.text_unselected));
                break;
            case DateTimeConstants.SATURDAY:
                remoteView.setTextColor(R.id.tv_rtdb_mon, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_tue, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_wed, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_thu, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_fri, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_sat, ColorUtils.getColor(R.color.white));
                remoteView.setTextColor(R.id.tv_rtdb_sun, ColorUtils.getColor(R.color.text_unselected));
                break;
            case DateTimeConstants.SUNDAY:
                remoteView.setTextColor(R.id.tv_rtdb_mon, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_tue, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_wed, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_thu, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_fri, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_sat, ColorUtils.getColor(R.color.text_unselected));
                remoteView.setTextColor(R.id.tv_rtdb_sun, ColorUtils.getColor(R.color.white));
                break;
        }
    }

    /**
     * Maps a digit 0..9 to its image resource. Any other value, such as the -1 that
     * getNumericValue returns for a non-digit character, falls to default and shows the zero
     * image.
     */
    private int parse(int i) {
        switch (i) {
            case 0:
            default:
                return R.mipmap.ic_digital_num0;
            case 1:
                return R.mipmap.ic_digital_num1;
            case 2:
                return R.mipmap.ic_digital_num2;
            case 3:
                return R.mipmap.ic_digital_num3;
            case 4:
                return R.mipmap.ic_digital_num4;
            case 5:
                return R.mipmap.ic_digital_num5;
            case 6:
                return R.mipmap.ic_digital_num6;
            case 7:
                return R.mipmap.ic_digital_num7;
            case 8:
                return R.mipmap.ic_digital_num8;
            case 9:
                return R.mipmap.ic_digital_num9;
        }
    }
}

/*
 * Home-screen widget that shows a user-chosen sentence as a bitmap drawn with an asset font, in a
 * text color read from a disk cache. The system's update callback and a custom ACTION broadcast
 * each call an update overload. That overload reads the cached text and color, builds a fresh
 * RemoteViews into mRemoteView, attaches the tap-to-open-MainActivity intent through viewClick,
 * and pushes the result. The first overload updates only the ids the system passes in, while the
 * second updates every placed instance of this provider.
 */
package com.dorvalia.desktopwidgets.widget.remoteviews.sentence;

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

public class RvSentenceLightBlue extends AppWidgetProvider {

    private static final String TAG = "RvSentenceLightBlue";

    public static final String ACTION = "com.dorvalia.desktopwidgets.rvsenlightblue.update";

    public static final String DEFAULT_TEXT = "要啥子自行车";

    /**
     * Each update rebuilds this before calling viewClick. viewClick reads this field, so calling
     * it earlier would attach the click to the previous view set or to null.
     */
    private RemoteViews mRemoteView;
    private String mText;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        ToastUtils.showLong("小组件添加成功!");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class first routes standard widget broadcasts, such as APPWIDGET_UPDATE, to
        // onUpdate and onEnabled; the ACTION check below adds the custom refresh path on top of
        // that.
        super.onReceive(context, intent);
        Log.d(TAG, "onReceive: " + intent.getAction());
        // Intent actions are interned, so reference comparison matches the constant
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
        // The cache holds a color resource id as a decimal string. When the key is absent, the
        // default resource id is turned into a string and parsed back, so ColorUtils.getColor
        // receives a resource id, not an ARGB value.
        int color = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_LIGHT_BLUE").getString("KEY_CACHE_AW_SENTENCE_LIGHT_BLUE_TEXT_COLOR", String.valueOf(R.color.rv_text_color_sentence_light_blue_default)));
        String text = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_LIGHT_BLUE").getString("KEY_CACHE_AW_SENTENCE_LIGHT_BLUE_TEXT", DEFAULT_TEXT);

        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_sentence_lightblue);

        RemoteViewsUtil.TextConfig config = new RemoteViewsUtil.TextConfig();
        config.text = text;
        config.textColor = ColorUtils.getColor(color);
        // Sizes are dp converted to pixels for the current density. At density 3.0 the 30 dp text
        // becomes 90 px and the bitmap box becomes 930 by 408 px.
        config.textSize = SizeUtils.dp2px(30);
        config.typefacePath = "fonts/kuaileti.ttf";
        config.width = SizeUtils.dp2px(310);
        config.height = SizeUtils.dp2px(136);
        Bitmap bitmap = RemoteViewsUtil.generateTextBmpMultiLines(context, config);
        mRemoteView.setImageViewBitmap(R.id.iv_slb_text, bitmap);

        viewClick(context);
        // Applies the views only to the ids handed in by onUpdate.
        appWidgetManager.updateAppWidget(appWidgetIds, mRemoteView);
    }

    /**
     * Refresh path for the ACTION broadcast, which carries no widget ids. It looks up the manager
     * itself and targets the provider's ComponentName instead.
     */
    private void update(Context context) {
        int color = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_LIGHT_BLUE").getString("KEY_CACHE_AW_SENTENCE_LIGHT_BLUE_TEXT_COLOR", String.valueOf(R.color.rv_text_color_sentence_light_blue_default)));
        String text = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_LIGHT_BLUE").getString("KEY_CACHE_AW_SENTENCE_LIGHT_BLUE_TEXT", DEFAULT_TEXT);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_sentence_lightblue);

        RemoteViewsUtil.TextConfig config = new RemoteViewsUtil.TextConfig();
        config.text = text;
        config.textColor = ColorUtils.getColor(color);
        config.textSize = SizeUtils.dp2px(30);
        config.typefacePath = "fonts/kuaileti.ttf";
        config.width = SizeUtils.dp2px(310);
        config.height = SizeUtils.dp2px(136);
        Bitmap bitmap = RemoteViewsUtil.generateTextBmpMultiLines(context, config);

        mRemoteView.setImageViewBitmap(R.id.iv_slb_text, bitmap);

        viewClick(context);
        // Replaces the views of every instance of this provider at once.
        appWidgetManager.updateAppWidget(new ComponentName(context, RvSentenceLightBlue.class), mRemoteView);
    }

    private void viewClick(Context context) {
        // Request code 1 with an identical Intent yields the same PendingIntent each time.
        // FLAG_UPDATE_CURRENT keeps that one and refreshes its extras rather than creating
        // another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteView.setOnClickPendingIntent(R.id.rl_rv_container, pendingIntent);
    }
}

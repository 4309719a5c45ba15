/*
 * Desktop widget that renders a saved sentence in an asset font onto a wide bitmap and opens
 * MainActivity when tapped. Both update overloads read the color resource id and the text from the
 * CACHE_APP_WIDGET_SENTENCE_BLACK disk cache, falling back to white and DEFAULT_TEXT. They build a
 * RemoteViewsUtil.TextConfig and set the bitmap from generateTextBmpMultiLines on iv_rvsbw_text.
 * The fresh RemoteViews is kept in mRemoteView so viewClick can attach the tap handler before
 * publishing. onUpdate covers the ids the system passes, and an ACTION broadcast covers every
 * instance.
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

/**
 * 长条白色文字
 */
public class RvSentenceBW extends AppWidgetProvider {

    private static final String TAG = RvSentenceBW.class.getSimpleName();
    /**
     * Written by each update and then read by viewClick, so viewClick depends on being called
     * after that assignment.
     */
    private RemoteViews mRemoteView;

    public static final String ACTION = "com.dorvalia.desktopwidgets.rvsenbw.update";
    public static final String DEFAULT_TEXT = "没有人能随随便便成功！";

    private String mText;

    /**
     * 当小组件首次在桌面添加时该方法触发
     * @param context 上下文
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        ToastUtils.showLong("小组件添加成功!");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass still routes update and delete broadcasts. A matching ACTION additionally
        // refreshes all instances without ids.
        super.onReceive(context, intent);

        Log.d(TAG, "onReceive: "+intent.getAction());

        if (ACTION.equals(intent.getAction())){
            update(context);
        }
    }

    /**
     * 小组件需要更新时触发
     * @param context context
     * @param appWidgetManager appWidgetManager
     * @param appWidgetIds appWidgetIds
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        update(context, appWidgetManager, appWidgetIds);
    }

    private void update(Context context,AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Stored colors are resource ids in decimal text. With nothing saved, the default is
        // R.color.white in the same form, and parseInt turns it back into that id.
        String text_color = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_BLACK").getString("KEY_CACHE_AW_SENTENCE_BLACK_TEXT_COLOR", String.valueOf(R.color.white));
        String text = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_BLACK").getString("KEY_CACHE_AW_SENTENCE_BLACK_TEXT",DEFAULT_TEXT);

        mRemoteView = new RemoteViews(context.getPackageName(),R.layout.rv_sentence_bw);
        RemoteViewsUtil.TextConfig config = new RemoteViewsUtil.TextConfig();
        config.text = text;
        // A stored color that is not numeric makes parseInt throw NumberFormatException and aborts
        // the update.
        config.textColor = ColorUtils.getColor(Integer.parseInt(text_color));
        config.textSize = SizeUtils.dp2px(20);
        config.typefacePath = "fonts/yanshixieheiti.otf";
        // At density 2.0, dp2px gives a 620 by 272 px bitmap with 40 px text, wider than the 174
        // dp bunny layout.
        config.width = SizeUtils.dp2px(310);
        config.height = SizeUtils.dp2px(136);
        // Text becomes a bitmap because a RemoteViews TextView cannot take an asset typeface.
        Bitmap bitmap = RemoteViewsUtil.generateTextBmpMultiLines(context,config);
        mRemoteView.setImageViewBitmap(R.id.iv_rvsbw_text,bitmap);

        viewClick(context);
        appWidgetManager.updateAppWidget(appWidgetIds, mRemoteView);

    }

    private void update(Context context){
        String text_color = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_BLACK").getString("KEY_CACHE_AW_SENTENCE_BLACK_TEXT_COLOR", String.valueOf(R.color.white));
        // Same reads and rendering as the other overload, but the views go to every instance
        // through the ComponentName.
        String text = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_BLACK").getString("KEY_CACHE_AW_SENTENCE_BLACK_TEXT",DEFAULT_TEXT);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        mRemoteView = new RemoteViews(context.getPackageName(),R.layout.rv_sentence_bw);
        RemoteViewsUtil.TextConfig config = new RemoteViewsUtil.TextConfig();
        config.text = text;
        config.textColor = ColorUtils.getColor(Integer.parseInt(text_color));
        config.textSize = SizeUtils.dp2px(20);
        config.typefacePath = "fonts/yanshixieheiti.otf";
        config.width = SizeUtils.dp2px(310);
        config.height = SizeUtils.dp2px(136);
        Bitmap bitmap = RemoteViewsUtil.generateTextBmpMultiLines(context,config);
        mRemoteView.setImageViewBitmap(R.id.iv_rvsbw_text,bitmap);

        viewClick(context);
        appWidgetManager.updateAppWidget(new ComponentName(context, RvSentenceBW.class),mRemoteView);
    }

    // 设置小组件中view的点击事件
    private void viewClick(Context context) {

        // Request code 1 with this MainActivity intent matches RvPhoto and RVSentenceBunny, so
        // FLAG_UPDATE_CURRENT keeps one shared pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,1,
                new Intent(context, MainActivity.class),PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteView.setOnClickPendingIntent(R.id.rl_rv_container,pendingIntent);
    }

}

/*
 * Desktop widget that shows user text, drawn in an asset font as a bitmap, and opens MainActivity
 * when tapped. Both update overloads read the text and a color resource id from the
 * CACHE_APP_WIDGET_SENTENCE_BUNNY disk cache, falling back to DEFAULT_TEXT and black. They fill a
 * RemoteViewsUtil.TextConfig, render it with generateTextBmpMultiLines and set the bitmap on
 * iv_rvsb_text. mRemoteView carries the views from that step into viewClick, so it must be
 * assigned first. onUpdate serves the ids the system passes, and a broadcast with ACTION refreshes
 * every instance.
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
 * 小兔子文字小组件
 */
public class RVSentenceBunny extends AppWidgetProvider {

    private static final String TAG = RVSentenceBunny.class.getSimpleName();
    private RemoteViews mRemoteView;

    public static final String ACTION = "com.dorvalia.desktopwidgets.rvsenbunny.update";
    /**
     * Wraps the text in literal quote characters and puts a newline between its two parts.
     */
    public static final String DEFAULT_TEXT = "\"我是小兔子\n小兔子\"";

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
        // super handles the standard widget broadcasts. The ACTION branch is the only path that
        // reaches the id-less overload.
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

        String text = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_BUNNY").getString("KEY_CACHE_AW_SENTENCE_BUNNY_TEXT",DEFAULT_TEXT);
        // The color is stored as a color resource id in decimal text. When nothing is saved, the
        // default is R.color.black written the same way, so parseInt gets R.color.black back.
        String text_color = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_BUNNY").getString("KEY_CACHE_AW_SENTENCE_BUNNY_TEXT_COLOR", String.valueOf(R.color.black));

        mRemoteView = new RemoteViews(context.getPackageName(),R.layout.rv_sentence_bunny);
        RemoteViewsUtil.TextConfig config = new RemoteViewsUtil.TextConfig();
        config.text = text;
        // ColorUtils.getColor resolves that resource id to a color int. A stored value that is not
        // a number makes parseInt throw NumberFormatException.
        config.textColor = ColorUtils.getColor(Integer.parseInt(text_color));
        // dp2px scales by the device density, so at density 3.0 the text is 60 px and the bitmap
        // is 522 by 408 px.
        config.textSize = SizeUtils.dp2px(20);
        config.typefacePath = "fonts/yusei_magic.ttf";
        config.width = SizeUtils.dp2px(174);
        config.height = SizeUtils.dp2px(136);
        // Drawing into a bitmap lets the asset font appear, since RemoteViews offers no call to
        // set a TextView's typeface.
        Bitmap bitmap = RemoteViewsUtil.generateTextBmpMultiLines(context,config);
        mRemoteView.setImageViewBitmap(R.id.iv_rvsb_text,bitmap);

        viewClick(context);
        appWidgetManager.updateAppWidget(appWidgetIds, mRemoteView);

    }

    private void update(Context context){
        // Renders exactly as the other overload but publishes to all instances through the
        // provider's ComponentName.
        String text = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_BUNNY").getString("KEY_CACHE_AW_SENTENCE_BUNNY_TEXT",DEFAULT_TEXT);
        String text_color = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_BUNNY").getString("KEY_CACHE_AW_SENTENCE_BUNNY_TEXT_COLOR", String.valueOf(R.color.black));

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        mRemoteView = new RemoteViews(context.getPackageName(),R.layout.rv_sentence_bunny);
        RemoteViewsUtil.TextConfig config = new RemoteViewsUtil.TextConfig();
        config.text = text;
        config.textColor = ColorUtils.getColor(Integer.parseInt(text_color));
        config.textSize = SizeUtils.dp2px(20);
        config.typefacePath = "fonts/yusei_magic.ttf";
        config.width = SizeUtils.dp2px(174);
        config.height = SizeUtils.dp2px(136);
        Bitmap bitmap = RemoteViewsUtil.generateTextBmpMultiLines(context,config);
        mRemoteView.setImageViewBitmap(R.id.iv_rvsb_text,bitmap);

        viewClick(context);
        appWidgetManager.updateAppWidget(new ComponentName(context,RVSentenceBunny.class),mRemoteView);
    }

    // 设置小组件中view的点击事件
    private void viewClick(Context context) {

        // Request code 1 with the same MainActivity intent as RvPhoto and RvSentenceBW yields one
        // shared pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,1,
                new Intent(context, MainActivity.class),PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteView.setOnClickPendingIntent(R.id.rl_rv_container,pendingIntent);
    }

}

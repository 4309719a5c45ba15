/*
 * Desktop widget that draws a saved sentence in an asset font onto a wide bitmap and opens
 * MainActivity when tapped. Both update overloads read the color resource id and text from the
 * CACHE_APP_WIDGET_SENTENCE_HILL disk cache, falling back to white and DEFAULT_TEXT. They render
 * the text through RemoteViewsUtil.generateTextBmpMultiLines into iv_rsh_text. mRemoteView passes
 * the fresh views into viewClick, so it has to be set before that call. onUpdate refreshes the
 * system's ids, while a broadcast with ACTION refreshes every instance.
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
 * 长条山丘文字
 */
public class RvSentenceHill extends AppWidgetProvider {

    private static final String TAG = RvSentenceHill.class.getSimpleName();
    /**
     * Replaced on each update, then used by viewClick to attach the click before the manager
     * publishes it.
     */
    private RemoteViews mRemoteView;

    public static final String ACTION = "com.dorvalia.desktopwidgets.rvsenhill.update";
    public static final String DEFAULT_TEXT = "TOMORROW WILL COMING";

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
        // super dispatches the normal widget lifecycle broadcasts. A matching ACTION adds a
        // refresh of all instances.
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

        // The color is a resource id kept as decimal text. With nothing saved, the default
        // R.color.white is written the same way, so parseInt recovers that id.
        String text_color = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_HILL").getString("KEY_CACHE_AW_SENTENCE_HILL_TEXT_COLOR", String.valueOf(R.color.white));
        String text = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_HILL").getString("KEY_CACHE_AW_SENTENCE_HILL_TEXT",DEFAULT_TEXT);

        mRemoteView = new RemoteViews(context.getPackageName(),R.layout.rv_sentence_hill);
        RemoteViewsUtil.TextConfig config = new RemoteViewsUtil.TextConfig();
        config.text = text;
        // A stored color that is not numeric makes parseInt throw NumberFormatException before any
        // view is published.
        config.textColor = ColorUtils.getColor(Integer.parseInt(text_color));
        config.textSize = SizeUtils.dp2px(20);
        config.typefacePath = "fonts/Milibus_Sb.ttf";
        // At density 1.5, dp2px gives a 465 by 204 px bitmap with 30 px text.
        config.width = SizeUtils.dp2px(310);
        config.height = SizeUtils.dp2px(136);
        // Drawing to a bitmap lets the asset font show, since RemoteViews cannot set a TextView
        // typeface.
        Bitmap bitmap = RemoteViewsUtil.generateTextBmpMultiLines(context,config);
        mRemoteView.setImageViewBitmap(R.id.iv_rsh_text,bitmap);

        viewClick(context);
        appWidgetManager.updateAppWidget(appWidgetIds, mRemoteView);

    }

    private void update(Context context){
        String text_color = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_HILL").getString("KEY_CACHE_AW_SENTENCE_HILL_TEXT_COLOR", String.valueOf(R.color.white));
        // Same rendering as the other overload, published to every instance through the provider's
        // ComponentName.
        String text = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_HILL").getString("KEY_CACHE_AW_SENTENCE_HILL_TEXT",DEFAULT_TEXT);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        mRemoteView = new RemoteViews(context.getPackageName(),R.layout.rv_sentence_hill);
        RemoteViewsUtil.TextConfig config = new RemoteViewsUtil.TextConfig();
        config.text = text;
        config.textColor = ColorUtils.getColor(Integer.parseInt(text_color));
        config.textSize = SizeUtils.dp2px(20);
        config.typefacePath = "fonts/Milibus_Sb.ttf";
        config.width = SizeUtils.dp2px(310);
        config.height = SizeUtils.dp2px(136);
        Bitmap bitmap = RemoteViewsUtil.generateTextBmpMultiLines(context,config);
        mRemoteView.setImageViewBitmap(R.id.iv_rsh_text,bitmap);

        viewClick(context);
        appWidgetManager.updateAppWidget(new ComponentName(context, RvSentenceHill.class),mRemoteView);
    }

    // 设置小组件中view的点击事件
    private void viewClick(Context context) {

        // Request code -1 differs from the code 1 used by the other MainActivity widgets, so this
        // pending intent is kept apart from theirs even though the intent is identical.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,-1,
                new Intent(context, MainActivity.class),PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteView.setOnClickPendingIntent(R.id.rl_rv_container,pendingIntent);
    }

}

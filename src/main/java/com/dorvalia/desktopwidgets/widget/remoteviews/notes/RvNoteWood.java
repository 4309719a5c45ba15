/*
 * Home-screen widget that shows a cached multi-line text, drawn as a bitmap in a bundled font and
 * colour. Each update reads the text and a colour resource id from one disk cache into mText and
 * mTextColor, then rebuilds mRemoteView. It renders the text into a 145 dp square bitmap, adds a
 * tap intent that opens MainActivity, and pushes the views. onUpdate targets only the given ids.
 * The ACTION broadcast redraws every instance of this provider.
 */
package com.dorvalia.desktopwidgets.widget.remoteviews.notes;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.page.mainpage.activity.MainActivity;
import com.dorvalia.desktopwidgets.util.RemoteViewsUtil;

/**
 * 一个文本编辑
 */
public class RvNoteWood extends AppWidgetProvider {
    public static final String ACTION = "com.dorvalia.desktopwidgets.rvnotewood.update";

    /**
     * Shown when the cache holds no text; the \n puts it on two lines.
     */
    public static final String DEFAULT_TEXT = "天生我材\n必有用";

    private static final String TAG = "RvNoteWood";

    /**
     * Rebuilt by each update before viewClick attaches the click intent to it.
     */
    RemoteViews mRemoteView;

    /**
     * Both fields start at the defaults, but each update overwrites them from the cache before
     * use.
     */
    String mText = DEFAULT_TEXT;
    /**
     * The colour is kept as the decimal text of a colour resource id, not as an ARGB value.
     */
    String mTextColor = String.valueOf(R.color.rv_text_color_note_wood);

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        ToastUtils.showLong("小组件添加成功!");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (ACTION.equals(intent.getAction()))
            update(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        update(context, appWidgetManager, appWidgetIds);
    }

    /**
     * 初次更新
     * @param context
     * @param appWidgetManager
     * @param appWidgetIds
     */
    private void update(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        mText = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_NOTE_WOOD").getString("KEY_CACHE_AW_NOTE_WOOD_TEXT", DEFAULT_TEXT);
        // The colour default is the resource id written as text, matching how the field is
        // initialised.
        mTextColor = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_NOTE_WOOD").getString("KEY_CACHE_AW_NOTE_WOOD_TEXT_COLOR", String.valueOf(R.color.rv_text_color_note_wood));
        // 更新小组件
        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_note_wood);
        // 显示文本
        RemoteViewsUtil.TextConfig textConfig = new RemoteViewsUtil.TextConfig();
        textConfig.text = mText;
        textConfig.textSize = SizeUtils.dp2px(16);
        textConfig.typefacePath = "fonts/huayuansongti.ttf";
        // parseInt turns the cached text back into a resource id, which ColorUtils resolves to a
        // colour. A value that is not an integer throws NumberFormatException, and a number that
        // is not a colour id fails when it is resolved.
        textConfig.textColor = ColorUtils.getColor(Integer.parseInt(mTextColor));
        // fakeBold asks for synthetic bold, which can apply even when the font file has no bold
        // face.
        textConfig.fakeBold = true;
        // Width and height set a fixed square of 145 dp, about 435 px at density 3, for the
        // multi-line bitmap.
        textConfig.width = SizeUtils.dp2px(145);
        textConfig.height = SizeUtils.dp2px(145);
        // The multi-line variant is used here because the text may contain line breaks.
        Bitmap textBitmap = RemoteViewsUtil.generateTextBmpMultiLines(context, textConfig);
        mRemoteView.setImageViewBitmap(R.id.iv_rnw_text, textBitmap);
        // 设置点击事件
        viewClick(context);

        // Only the ids passed to onUpdate are updated.
        appWidgetManager.updateAppWidget(appWidgetIds, mRemoteView);
    }

    /**
     * 更新小组件
     * @param context
     */
    private void update(Context context) {
        // Runs on the ACTION broadcast and rereads the cache, so changes saved there appear on
        // every instance.
        mText = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_NOTE_WOOD").getString("KEY_CACHE_AW_NOTE_WOOD_TEXT", DEFAULT_TEXT);
        mTextColor = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_NOTE_WOOD").getString("KEY_CACHE_AW_NOTE_WOOD_TEXT_COLOR", String.valueOf(R.color.rv_text_color_note_wood));
        // 获取到AppWidgetManager
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // 刷新小组件
        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_note_wood);

        // 显示文本
        RemoteViewsUtil.TextConfig textConfig = new RemoteViewsUtil.TextConfig();
        textConfig.text = mText;
        textConfig.textSize = SizeUtils.dp2px(16);
        textConfig.typefacePath = "fonts/huayuansongti.ttf";
        textConfig.textColor = ColorUtils.getColor(Integer.parseInt(mTextColor));
        textConfig.fakeBold = true;
        textConfig.width = SizeUtils.dp2px(145);
        textConfig.height = SizeUtils.dp2px(145);
        Bitmap textBitmap = RemoteViewsUtil.generateTextBmpMultiLines(context, textConfig);
        mRemoteView.setImageViewBitmap(R.id.iv_rnw_text, textBitmap);
        // 设置点击事件
        viewClick(context);

        // The ComponentName target refreshes every instance of this widget, not just one id.
        appWidgetManager.updateAppWidget(new ComponentName(context, RvNoteWood.class), mRemoteView);
    }

    /**
     * RemoteViews 只能处理以下布局以及子 view
     * 帧布局（FrameLayout）、线性布局（LinearLayout）、相对布局（RelativeLayout）和网格布局（GridLayout），
     * 以及以下这些子 view:button、imageButton、textView、ImageView
     */
    private void viewClick(Context context) {
        // 点击事件
        Intent intent = new Intent(context, MainActivity.class);
        // Request code 1 and FLAG_UPDATE_CURRENT mean that repeated calls reuse one PendingIntent
        // for this MainActivity intent, updated in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteView.setOnClickPendingIntent(R.id.rl_rv_container, pendingIntent);
    }
}

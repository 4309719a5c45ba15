/*
 * Desktop widget that shows a stored photo with an optional border image and opens MainActivity
 * when tapped. Both update overloads read the same two entries from the dc_app_widget_photo disk
 * cache and apply whichever are present to a fresh RemoteViews held in mRemoteView. viewClick then
 * attaches the tap handler before the manager publishes the views. onUpdate refreshes the instance
 * ids the system supplies, while a broadcast carrying ACTION refreshes every instance of the
 * provider.
 */
package com.dorvalia.desktopwidgets.widget.remoteviews.photo;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.page.mainpage.activity.MainActivity;

/**
 * 图片小组件
 */
public class RvPhoto extends AppWidgetProvider {

    private static final String TAG = RvPhoto.class.getSimpleName();
    /**
     * Set by each update before viewClick reads it, so the click handler lands on the views about
     * to be published.
     */
    private RemoteViews mRemoteView;

    public static final String ACTION = "com.dorvalia.desktopwidgets.rvphoto.update";
    public static final String KEY_URI = "key_uri";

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
        // Calling super first keeps the standard update dispatch working. The ACTION check adds a
        // refresh path that needs no widget ids.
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

        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_photo);
        // getString without a default yields null when no border was saved. The stored value is a
        // resource id written as decimal text.
        String border_res = CacheDiskUtils.getInstance("dc_app_widget_photo").getString("key_dc_aw_photo_border_res");
        Uri uri = CacheDiskUtils.getInstance("dc_app_widget_photo").getParcelable("key_dc_aw_photo_uri", Uri.CREATOR);
        // A missing image is skipped, leaving whatever the layout itself defines for that view. A
        // border value that is not a number makes parseInt throw NumberFormatException.
        if (uri != null) mRemoteView.setImageViewUri(R.id.iv_rp_photo,uri);
        if (border_res != null) mRemoteView.setImageViewResource(R.id.iv_rp_border,Integer.parseInt(border_res));
        viewClick(context);
        appWidgetManager.updateAppWidget(appWidgetIds, mRemoteView);

    }

    private void update(Context context){
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // Same reads as the other overload, but the result goes to every instance through the
        // provider's ComponentName.
        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_photo);
        String border_res = CacheDiskUtils.getInstance("dc_app_widget_photo").getString("key_dc_aw_photo_border_res");
        Uri uri = CacheDiskUtils.getInstance("dc_app_widget_photo").getParcelable("key_dc_aw_photo_uri", Uri.CREATOR);
        if (uri != null) mRemoteView.setImageViewUri(R.id.iv_rp_photo,uri);
        if (border_res != null) mRemoteView.setImageViewResource(R.id.iv_rp_border,Integer.parseInt(border_res));
        viewClick(context);
        appWidgetManager.updateAppWidget(new ComponentName(context,RvPhoto.class),mRemoteView);
    }

    // 设置小组件中view的点击事件
    private void viewClick(Context context) {

        // Request code 1 with an identical explicit MainActivity intent matches the pending intent
        // that RVSentenceBunny and RvSentenceBW create. FLAG_UPDATE_CURRENT therefore shares one
        // object among all three.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,1,
                new Intent(context, MainActivity.class),PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteView.setOnClickPendingIntent(R.id.rl_rv_container,pendingIntent);
    }

}

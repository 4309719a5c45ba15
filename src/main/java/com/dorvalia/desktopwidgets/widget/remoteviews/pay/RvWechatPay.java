/*
 * An app widget whose whole container, when tapped, opens another app's scanner screen. There are
 * two update paths. The system's onUpdate redraws the given widget ids, and a broadcast carrying
 * ACTION redraws every placed instance. Both build fresh RemoteViews into mRemoteView, attach the
 * click through viewClick and push the views to AppWidgetManager. viewClick reads the field, so it
 * must be set before viewClick runs. onEnabled only shows a toast when the first instance is
 * placed.
 */
package com.dorvalia.desktopwidgets.widget.remoteviews.pay;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.blankj.utilcode.util.ToastUtils;
import com.dorvalia.desktopwidgets.R;

/**
 * 微信扫一扫
 */
public class RvWechatPay extends AppWidgetProvider {

    private static final String TAG = RvWechatPay.class.getSimpleName();
    /**
     * Holds the views being built during one update; each update replaces it before viewClick
     * attaches the click to it.
     */
    private RemoteViews mRemoteView;

    public static final String ACTION = "com.dorvalia.desktopwidgets.rvwechatpay.update";

    /**
     * 当小组件首次在桌面添加时该方法触发
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        ToastUtils.showLong("小组件添加成功!");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget broadcasts to onUpdate and onEnabled, so the check
        // below only adds handling for the custom action.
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
        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_pay_wechat);
        viewClick(context);
        appWidgetManager.updateAppWidget(appWidgetIds, mRemoteView);
    }

    /**
     * Addresses the provider's ComponentName instead of ids, so every instance of this widget
     * receives the same views.
     */
    private void update(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_pay_wechat);
        viewClick(context);
        appWidgetManager.updateAppWidget(new ComponentName(context, RvWechatPay.class), mRemoteView);
    }

    // 设置小组件中view的点击事件
    private void viewClick(Context context) {
        // A fixed request code with FLAG_UPDATE_CURRENT makes repeated updates reuse one
        // PendingIntent and refresh its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, generateWechatScanIntent()
                , PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteView.setOnClickPendingIntent(R.id.rl_rv_container, pendingIntent);
    }

    /**
     * Opens WeChat straight on its scanner, from which the payment code is one tap away.
     */
    private Intent generateWechatScanIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // An explicit component in the target package; the boolean extra asks its launcher
        // activity to open on the scanner.
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
        intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
        // NEW_TASK is needed because the start comes from a widget, not from an activity;
        // CLEAR_TOP drops screens stacked above the target in an existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}

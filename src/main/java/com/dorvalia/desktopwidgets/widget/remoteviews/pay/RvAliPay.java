/*
 * Desktop widget whose only view, when tapped, opens an activity for an alipayqr URI. Both
 * onUpdate and a custom ACTION broadcast rebuild the same layout through an update overload. That
 * overload stores the RemoteViews in mRemoteView, then viewClick attaches the tap handler, then
 * the manager publishes the views.
 */
package com.dorvalia.desktopwidgets.widget.remoteviews.pay;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.blankj.utilcode.util.ToastUtils;
import com.dorvalia.desktopwidgets.R;

/**
 * 支付宝扫码付款
 */
public class RvAliPay extends AppWidgetProvider {

    private static final String TAG = RvAliPay.class.getSimpleName();
    /**
     * Holds the views being built. Each update creates a fresh one, and viewClick must run after
     * that assignment or it would attach the click to the previous views, or to null on the first
     * run.
     */
    private RemoteViews mRemoteView;

    private String mText;

    public static final String ACTION = "com.dorvalia.desktopwidgets.rvalipay.update";

    /**
     * 当小组件首次在桌面添加时该方法触发
     *
     * @param context 上下文
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        ToastUtils.showLong("小组件添加成功!");
    }

    /**
     * The superclass call dispatches the standard widget broadcasts such as updates. Only a
     * broadcast whose action equals ACTION also refreshes every instance.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        Log.d(TAG, "onReceive: " + intent.getAction());

        if (ACTION.equals(intent.getAction())) {
            update(context);
        }
    }

    /**
     * 小组件需要更新时触发
     *
     * @param context          context
     * @param appWidgetManager appWidgetManager
     * @param appWidgetIds     appWidgetIds
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        update(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Publishes only to the instance ids the system passed in, while the other overload reaches
     * all instances.
     */
    private void update(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_pay_ali);
        viewClick(context);
        appWidgetManager.updateAppWidget(appWidgetIds, mRemoteView);

    }

    /**
     * Targets the provider's ComponentName, so every placed instance is refreshed without needing
     * an id list.
     */
    private void update(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_pay_ali);
        viewClick(context);
        appWidgetManager.updateAppWidget(new ComponentName(context, RvAliPay.class), mRemoteView);
    }

    // 设置小组件中view的点击事件
    private void viewClick(Context context) {

        // Request code 1 with FLAG_UPDATE_CURRENT reuses any matching pending intent. The URI data
        // keeps it distinct from the MainActivity intents that the other providers create with the
        // same code.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, generateAliPayIntent()
                , PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteView.setOnClickPendingIntent(R.id.rl_rv_container, pendingIntent);
    }

    private Intent generateAliPayIntent() {
        // ACTION_VIEW on this URI is resolved by whichever installed activity claims the alipayqr
        // scheme.
        Uri uri = Uri.parse( "alipayqr://platformapi/startapp?saId=10000007");
        return new Intent(Intent.ACTION_VIEW, uri);
    }

}

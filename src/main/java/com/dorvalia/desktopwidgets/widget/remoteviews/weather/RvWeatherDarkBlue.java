/*
 * Renders a weather card showing the city, condition text, temperature in whole degrees, wind and
 * an icon, all taken from a WeatherVO snapshot stored as JSON in a disk cache. onUpdate refreshes
 * the ids the system passes in, while a broadcast with ACTION reaches onReceive and refreshes
 * every instance through a ComponentName. Both paths parse the cached JSON, build a fresh
 * RemoteViews into mRemoteView, fill in the data only when parsing produced an object, attach the
 * tap handler and push the views.
 */
package com.dorvalia.desktopwidgets.widget.remoteviews.weather;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.orm.vo.WeatherVO;
import com.dorvalia.desktopwidgets.page.mainpage.activity.MainActivity;
import com.dorvalia.desktopwidgets.util.weathers.WeatherHelper;

/**
 * 天气小部件
 */
public class RvWeatherDarkBlue extends AppWidgetProvider {

    private static final String TAG = "RvWeatherDarkBlue";
    /**
     * Custom broadcast action that triggers a redraw of every instance of this provider.
     */
    public static final String ACTION = "com.dorvalia.desktopwidgets.rvweatherdarkblue.update";
    /**
     * Replaced at the start of each update; viewClick writes into it, so it must be called after
     * the assignment.
     */
    private RemoteViews mRemoteView;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        ToastUtils.showLong("小组件添加成功!");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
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
        // The cache name and key are shared with the other weather widgets, so they all render the
        // same snapshot.
        String weatherJson = CacheDiskUtils.getInstance("dc_app_widget_weather").getString("key_dc_aw_weather_json");
        Log.d(TAG, "update: "+weatherJson);
        // When nothing is cached, parsing yields null, and the layout is pushed with its default
        // contents but still responds to taps.
        WeatherVO weatherVO = GsonUtils.fromJson(weatherJson, WeatherVO.class);
        //RemoteViews节点
        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_weather_darkblue);

        if (weatherVO != null){
            // 设置文本内容
            mRemoteView.setTextViewText(R.id.tv_rwd_city, weatherVO.getLocationBO().getCity().replace("市", ""));
            mRemoteView.setTextViewText(R.id.tv_rwd_weather, weatherVO.getWeatherText());
            Double tempCurrent = weatherVO.getTemperature();

            // intValue truncates toward zero, so 23.7 shows as "23°" and -3.6 as "-3°".
            mRemoteView.setTextViewText(R.id.tv_rwd_temp, tempCurrent.intValue()+"°");
            // The wind line is the direction, then 风, a space, and then the level text from
            // WeatherHelper.
            mRemoteView.setTextViewText(R.id.tv_rwd_wind, weatherVO.getWindDirection()+"风 "+ WeatherHelper.INSTANCE.parseWindLevel(weatherVO.getWindLevel()));

            // 天气图标
            int weatherIcon = WeatherHelper.INSTANCE.parseCuteWeatherIcon(weatherVO.getWeatherIcon());
            // WeatherHelper maps the snapshot's icon code to a drawable resource id.
            mRemoteView.setImageViewResource(R.id.iv_rwd_weather, weatherIcon);

        }
        //点击小部件打开应用
        viewClick(context);
        //更新视图
        appWidgetManager.updateAppWidget(appWidgetIds, mRemoteView);
    }

    /**
     * Refreshes every placed instance; the body must stay in step with the id-based update above.
     */
    private void update(Context context) {
        String weatherJson = CacheDiskUtils.getInstance("dc_app_widget_weather").getString("key_dc_aw_weather_json");
        Log.d(TAG, "update: "+weatherJson);
        WeatherVO weatherVO = GsonUtils.fromJson(weatherJson, WeatherVO.class);

        //小组小部件管理者对象
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        //RemoteViews节点
        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_weather_darkblue);

        if (weatherVO != null){
            // 设置文本内容
            mRemoteView.setTextViewText(R.id.tv_rwd_city, weatherVO.getLocationBO().getCity().replace("市", ""));
            mRemoteView.setTextViewText(R.id.tv_rwd_weather, weatherVO.getWeatherText());
            Double tempCurrent = weatherVO.getTemperature();

            mRemoteView.setTextViewText(R.id.tv_rwd_temp, tempCurrent.intValue()+"°");
            mRemoteView.setTextViewText(R.id.tv_rwd_wind, weatherVO.getWindDirection()+"风 "+ WeatherHelper.INSTANCE.parseWindLevel(weatherVO.getWindLevel()));

            // 天气图标
            int weatherIcon = WeatherHelper.INSTANCE.parseCuteWeatherIcon(weatherVO.getWeatherIcon());
            mRemoteView.setImageViewResource(R.id.iv_rwd_weather, weatherIcon);

        }
        //点击小部件打开应用
        viewClick(context);
        //获取广播接收器实例对象
        ComponentName componentName = new ComponentName(context, RvWeatherDarkBlue.class);
        //更新视图
        appWidgetManager.updateAppWidget(componentName, mRemoteView);
    }

    private void viewClick(Context context){
        Intent intent = new Intent(context, MainActivity.class);
        // Uses the same target and request code 1 as the other widgets' tap intents, so
        // FLAG_UPDATE_CURRENT reuses one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteView.setOnClickPendingIntent(R.id.rl_rv_container, pendingIntent);
    }
}

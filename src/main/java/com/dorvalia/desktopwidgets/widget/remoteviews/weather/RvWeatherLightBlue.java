/*
 * Renders a compact weather card showing the city, condition, current temperature, an icon, and
 * the day's low and high, from a WeatherVO snapshot kept as JSON in a disk cache. onUpdate draws
 * the ids the system provides, while a broadcast with ACTION reaches onReceive and draws every
 * instance via a ComponentName. Both paths build a new RemoteViews into mRemoteView, fill it only
 * when the JSON parses to an object, then call viewClick, which writes into that same RemoteViews,
 * and finally push it.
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
 * 天气小部件—LightBlue
 */
public class RvWeatherLightBlue extends AppWidgetProvider {

    private static final String TAG = "RvWeatherLightBlue";
    /**
     * Custom broadcast action; delivering it to this provider redraws all of its instances.
     */
    public static final String ACTION = "com.dorvalia.desktopwidgets.rvweatherlightblue.update";
    /**
     * Replaced on every update, and it must exist before viewClick runs.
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

    /**
     * Redraws only the ids passed in by the system.
     */
    private void update(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        String weatherJson = CacheDiskUtils.getInstance("dc_app_widget_weather").getString("key_dc_aw_weather_json");
        Log.d(TAG, "update: "+weatherJson);
        //RemoteViews节点
        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_weather_lightblue);

        // Reads the same cache entry as the other weather widgets; a null result, as when nothing
        // is cached, leaves the layout's default contents.
        WeatherVO weatherVO = GsonUtils.fromJson(weatherJson, WeatherVO.class);
        if (weatherVO != null){
            // 设置文本内容
            mRemoteView.setTextViewText(R.id.tv_rwlb_city, weatherVO.getLocationBO().getCity().replace("市", ""));
            mRemoteView.setTextViewText(R.id.tv_rwlb_weather, weatherVO.getWeatherText());
            Double tempCurrent = weatherVO.getTemperature();
            // Truncates toward zero: 29.9 shows as "29°".
            mRemoteView.setTextViewText(R.id.tv_rwlb_temp, tempCurrent.intValue()+"°");

            // WeatherHelper converts the icon code into a drawable resource id for the image view.
            int weatherIcon = WeatherHelper.INSTANCE.parseCuteWeatherIcon(weatherVO.getWeatherIcon());
            mRemoteView.setImageViewResource(R.id.iv_rwd_weather,weatherIcon);

            Double temp_low = weatherVO.getTemperatureLow();
            Double temp_high = weatherVO.getTemperatureHigh();
            // The range text is "low°/high°" with both values truncated; 18.9 and 26.2 give
            // "18°/26°".
            mRemoteView.setTextViewText(R.id.tv_rwlb_temps, temp_low.intValue()+"°/"+temp_high.intValue()+"°");
        }

        //点击小部件打开应用
        viewClick(context);
        //更新视图
        appWidgetManager.updateAppWidget(appWidgetIds, mRemoteView);
    }

    /**
     * Redraws every instance; the filling steps duplicate the id-based method above and must stay
     * in step with it.
     */
    private void update(Context context) {
        String weatherJson = CacheDiskUtils.getInstance("dc_app_widget_weather").getString("key_dc_aw_weather_json");
        Log.d(TAG, "update: "+weatherJson);
        //RemoteViews节点
        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_weather_lightblue);

        // With nothing cached, parsing yields null, and the empty layout is still pushed with its
        // tap handler.
        WeatherVO weatherVO = GsonUtils.fromJson(weatherJson, WeatherVO.class);
        if (weatherVO != null){
            // 设置文本内容
            mRemoteView.setTextViewText(R.id.tv_rwlb_city, weatherVO.getLocationBO().getCity().replace("市", ""));
            mRemoteView.setTextViewText(R.id.tv_rwlb_weather, weatherVO.getWeatherText());
            Double tempCurrent = weatherVO.getTemperature();
            mRemoteView.setTextViewText(R.id.tv_rwlb_temp, tempCurrent.intValue()+"°");

            int weatherIcon = WeatherHelper.INSTANCE.parseCuteWeatherIcon(weatherVO.getWeatherIcon());
            mRemoteView.setImageViewResource(R.id.iv_rwd_weather,weatherIcon);

            Double temp_low = weatherVO.getTemperatureLow();
            Double temp_high = weatherVO.getTemperatureHigh();
            mRemoteView.setTextViewText(R.id.tv_rwlb_temps, temp_low.intValue()+"°/"+temp_high.intValue()+"°");
        }

        //小组小部件管理者对象
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        //点击小部件打开应用
        viewClick(context);
        //获取广播接收器实例对象
        ComponentName componentName = new ComponentName(context, RvWeatherLightBlue.class);
        //更新视图
        appWidgetManager.updateAppWidget(componentName, mRemoteView);

    }

    private void viewClick(Context context){
        Intent intent = new Intent(context, MainActivity.class);
        // Same request code 1 and target as the other widgets, so FLAG_UPDATE_CURRENT reuses a
        // single PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteView.setOnClickPendingIntent(R.id.rl_rv_container, pendingIntent);
    }
}

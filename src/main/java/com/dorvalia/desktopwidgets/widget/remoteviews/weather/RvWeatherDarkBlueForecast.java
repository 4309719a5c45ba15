/*
 * Renders a weather card with two forecast slots, showing the city, condition, current
 * temperature, the low and high for each slot, and icons, all from a WeatherVO snapshot stored as
 * JSON in a disk cache. onUpdate redraws the ids the system supplies, while a broadcast with
 * ACTION reaches onReceive and redraws every instance of this provider. Each path parses the JSON,
 * builds a fresh RemoteViews into mRemoteView, fills it only when parsing produced an object, and
 * then attaches the tap handler before pushing the views, because viewClick writes into
 * mRemoteView.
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
public class RvWeatherDarkBlueForecast extends AppWidgetProvider {

    private static final String TAG = "RvWeatherDarkBlueForeca";
    /**
     * Custom broadcast action; receiving it redraws every instance of this provider at once.
     */
    public static final String ACTION = "com.dorvalia.desktopwidgets.rvweatherdarkblueforecast.update";
    /**
     * A new RemoteViews is assigned on every update and then filled in place.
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
        // With no cached JSON, parsing yields null, and only the tap handler is applied to the
        // bare layout.
        WeatherVO weatherVO = GsonUtils.fromJson(weatherJson, WeatherVO.class);

        //RemoteViews节点
        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_weather_darkblue_forecast);

        if (weatherVO != null){
            // 设置文本内容
            mRemoteView.setTextViewText(R.id.tv_rwd_city, weatherVO.getLocationBO().getCity().replace("市", ""));
            mRemoteView.setTextViewText(R.id.tv_rwd_weather, weatherVO.getWeatherText());
            Double tempCurrent = weatherVO.getTemperature();

            // The current temperature is truncated toward zero, so 18.6 shows as "18°".
            mRemoteView.setTextViewText(R.id.tv_rwdf_temp, tempCurrent.intValue()+"°");

            // The index 0 and 1 values feed the two forecast slots in the layout.
            Double tempLow0 = weatherVO.getForecastTempLow0();
            Double tempHigh0 = weatherVO.getForecastTempHigh0();
            Double tempLow1 = weatherVO.getForecastTempLow1();
            Double tempHigh1 = weatherVO.getForecastTempHigh1();


            // Each slot reads "low°/high°" with both values truncated; a low of 12.8 and a high of
            // 21.4 give "12°/21°".
            mRemoteView.setTextViewText(R.id.tv_rwdf_wf0, tempLow0.intValue()+"°/"+tempHigh0.intValue()+"°");
            // Fills the second forecast slot in the same format.
            mRemoteView.setTextViewText(R.id.tv_fwdf_wf1, tempLow1.intValue()+"°/"+tempHigh1.intValue()+"°");

            // 天气图标
            int weatherIcon = WeatherHelper.INSTANCE.parseCuteWeatherIcon(weatherVO.getWeatherIcon());
            // The icon derived from the current weather code is set on the main image and on both
            // forecast slots.
            mRemoteView.setImageViewResource(R.id.iv_rwdf_weather, weatherIcon);
            mRemoteView.setImageViewResource(R.id.iv_rwdf_wf0, weatherIcon);
            mRemoteView.setImageViewResource(R.id.iv_rwdf_wf1, weatherIcon);
        }

        //点击小部件打开应用
        viewClick(context);
        //更新视图
        appWidgetManager.updateAppWidget(appWidgetIds, mRemoteView);
    }

    /**
     * Redraws every placed instance through a ComponentName; the filling logic repeats the
     * id-based version above and must change with it.
     */
    private void update(Context context) {
        String weatherJson = CacheDiskUtils.getInstance("dc_app_widget_weather").getString("key_dc_aw_weather_json");
        Log.d(TAG, "update: "+weatherJson);
        WeatherVO weatherVO = GsonUtils.fromJson(weatherJson, WeatherVO.class);

        //小组小部件管理者对象
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        //RemoteViews节点
        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_weather_darkblue_forecast);

        // The same null guard applies: without a parsed snapshot, none of the text or icons are
        // set.
        if (weatherVO != null){
            // 设置文本内容
            mRemoteView.setTextViewText(R.id.tv_rwd_city, weatherVO.getLocationBO().getCity().replace("市", ""));
            mRemoteView.setTextViewText(R.id.tv_rwd_weather, weatherVO.getWeatherText());
            Double tempCurrent = weatherVO.getTemperature();

            mRemoteView.setTextViewText(R.id.tv_rwdf_temp, tempCurrent.intValue()+"°");

            Double tempLow0 = weatherVO.getForecastTempLow0();
            Double tempHigh0 = weatherVO.getForecastTempHigh0();
            Double tempLow1 = weatherVO.getForecastTempLow1();
            Double tempHigh1 = weatherVO.getForecastTempHigh1();


            mRemoteView.setTextViewText(R.id.tv_rwdf_wf0, tempLow0.intValue()+"°/"+tempHigh0.intValue()+"°");
            mRemoteView.setTextViewText(R.id.tv_fwdf_wf1, tempLow1.intValue()+"°/"+tempHigh1.intValue()+"°");

            // 天气图标
            int weatherIcon = WeatherHelper.INSTANCE.parseCuteWeatherIcon(weatherVO.getWeatherIcon());
            mRemoteView.setImageViewResource(R.id.iv_rwdf_weather, weatherIcon);
            mRemoteView.setImageViewResource(R.id.iv_rwdf_wf0, weatherIcon);
            mRemoteView.setImageViewResource(R.id.iv_rwdf_wf1, weatherIcon);

        }

        //点击小部件打开应用
        viewClick(context);
        //获取广播接收器实例对象
        ComponentName componentName = new ComponentName(context, RvWeatherDarkBlueForecast.class);
        //更新视图
        appWidgetManager.updateAppWidget(componentName, mRemoteView);

    }

    private void viewClick(Context context){
        Intent intent = new Intent(context, MainActivity.class);
        // Request code 1 and FLAG_UPDATE_CURRENT match the other widgets, so they all share one
        // PendingIntent that opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteView.setOnClickPendingIntent(R.id.rl_rv_container, pendingIntent);
    }
}

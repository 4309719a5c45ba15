/*
 * Renders a home-screen weather widget from weather JSON cached on disk. A standard widget update
 * fills the given widget ids, while a broadcast carrying ACTION refreshes every instance of this
 * provider. Both paths parse the cache into a WeatherVO and draw the weather text and city as
 * bitmaps in an asset font. They then write the temperature range as plain text and attach a tap
 * action that opens MainActivity. Each path rebuilds mRemoteView before viewClick mutates it, so
 * that call must come after the view is created.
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
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.orm.vo.WeatherVO;
import com.dorvalia.desktopwidgets.page.mainpage.activity.MainActivity;
import com.dorvalia.desktopwidgets.util.RemoteViewsUtil;

public class RvWeatherPink extends AppWidgetProvider {
    private static final String TAG = "RvWeatherPink";

    /**
     * onReceive compares each incoming action with this string, and only a match triggers the
     * refresh of all instances.
     */
    public static final String ACTION = "com.dorvalia.desktopwidgets.rvweatherpink.update";

    /**
     * Shared between the update methods and viewClick, and recreated on every update so no values
     * from an earlier refresh carry over.
     */
    private RemoteViews mRemoteView;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        ToastUtils.showLong("小组件添加成功!");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass still dispatches the standard widget broadcasts to onUpdate and
        // onEnabled, so only the custom action is handled here.
        super.onReceive(context, intent);
        if (ACTION.equals(intent.getAction())){
            update(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        update(context, appWidgetManager, appWidgetIds);
    }

    private void update(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_weather_pink);
        String weatherJson = CacheDiskUtils.getInstance("dc_app_widget_weather").getString("key_dc_aw_weather_json");

        Log.d(TAG, "update: " + weatherJson);
        WeatherVO weatherVO = GsonUtils.fromJson(weatherJson, WeatherVO.class);
        if (weatherVO != null) {
            //天气类型
            RemoteViewsUtil.TextConfig textConfig = new RemoteViewsUtil.TextConfig();
            // The bitmap is drawn in pixels, so the size is converted from dp to keep it the same
            // physical size on any screen density.
            textConfig.textSize = SizeUtils.dp2px(24);
            textConfig.text = weatherVO.getWeatherText();
            textConfig.textColor = ColorUtils.getColor(R.color.white);
            textConfig.typefacePath = "fonts/kuaileti.ttf";
            // Text is drawn into an image because a RemoteViews TextView cannot use a font loaded
            // from the assets.
            mRemoteView.setImageViewBitmap(R.id.iv_rwp_weather, RemoteViewsUtil.generateTextBmp(context, textConfig));

            //城市
            RemoteViewsUtil.TextConfig textConfigCity = new RemoteViewsUtil.TextConfig();
            textConfigCity.textSize = SizeUtils.dp2px(14);
            // Strips every "市" character from the city name, so "上海市" is shown as "上海".
            textConfigCity.text = weatherVO.getLocationBO().getCity().replace("市", "");
            textConfigCity.textColor = textConfig.textColor;
            textConfigCity.typefacePath = textConfig.typefacePath;
            mRemoteView.setImageViewBitmap(R.id.iv_rwp_city, RemoteViewsUtil.generateTextBmp(context, textConfigCity));

            //温度
            Double tempLow = weatherVO.getTemperatureLow();
            Double tempHigh = weatherVO.getTemperatureHigh();
            // intValue truncates toward zero, so a low of 12.7 and a high of 25.3 show as
            // "12°/25°".
            mRemoteView.setTextViewText(R.id.tv_rwp_temps, tempLow.intValue() + "°/" + tempHigh.intValue() + "°");

        }
        // Runs even when no weather was parsed, so the widget stays tappable.
        viewClick(context);
        appWidgetManager.updateAppWidget(appWidgetIds, mRemoteView);
    }

    /**
     * Has no widget ids from the broadcast, so it updates every instance of this provider through
     * a ComponentName instead.
     */
    private void update(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        String weatherJson = CacheDiskUtils.getInstance("dc_app_widget_weather")
                .getString("key_dc_aw_weather_json");

        Log.d(TAG, "update: " + weatherJson);
        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_weather_pink);
        WeatherVO weatherVO = GsonUtils.fromJson(weatherJson, WeatherVO.class);
        if (weatherVO != null) {
            //天气类型
            RemoteViewsUtil.TextConfig textConfig = new RemoteViewsUtil.TextConfig();
            textConfig.textSize = SizeUtils.dp2px(24);
            textConfig.text = weatherVO.getWeatherText();
            textConfig.textColor = ColorUtils.getColor(R.color.white);
            textConfig.typefacePath = "fonts/kuaileti.ttf";
            mRemoteView.setImageViewBitmap(R.id.iv_rwp_weather, RemoteViewsUtil.generateTextBmp(context, textConfig));

            //城市
            RemoteViewsUtil.TextConfig textConfigCity = new RemoteViewsUtil.TextConfig();
            textConfigCity.textSize = SizeUtils.dp2px(14);
            textConfigCity.text = weatherVO.getLocationBO().getCity().replace("市", "");
            textConfigCity.textColor = textConfig.textColor;
            textConfigCity.typefacePath = textConfig.typefacePath;
            mRemoteView.setImageViewBitmap(R.id.iv_rwp_city, RemoteViewsUtil.generateTextBmp(context, textConfigCity));

            //温度
            Double tempLow = weatherVO.getTemperatureLow();
            Double tempHigh = weatherVO.getTemperatureHigh();
            mRemoteView.setTextViewText(R.id.tv_rwp_temps, tempLow.intValue() + "°/" + tempHigh.intValue() + "°");

        }
        viewClick(context);

        ComponentName componentName = new ComponentName(context, RvWeatherPink.class);
        appWidgetManager.updateAppWidget(componentName, mRemoteView);
    }

    /**
     * Request code 1 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every refresh
     * rather than creating a new one each time.
     */
    private void viewClick(Context context) {
        //点击打开主页
        PendingIntent openMain = PendingIntent.getActivity(context,1, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteView.setOnClickPendingIntent(R.id.rl_rv_container, openMain);

    }

}

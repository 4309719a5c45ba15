/*
 * Wraps one AMap location client behind a process-wide singleton and passes each location result
 * to the registered listeners. Callers get the instance, call init once, then call startLocation.
 * init accepts the privacy prompts and sets up a single high-accuracy fix with the cache off. Each
 * result is turned into a LocationBO and handed to every listener in the order they were added.
 */
package com.dorvalia.desktopwidgets.service.location;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.GsonUtils;
import com.dorvalia.desktopwidgets.orm.bo.LocationBO;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德定位管理器
 */
public class LocationManager {

    private static final String TAG = "LocationManager";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile LocationManager INSTANCE;
    private Context mContext;
    public AMapLocationClient mLocationClient = null;
    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            Log.d(TAG, "onLocationChanged: " + location.toStr());
            // The string from toStr is parsed as JSON into LocationBO, and that one object is
            // passed to every listener.
            LocationBO locationBO = GsonUtils.fromJson(location.toStr(), LocationBO.class);
            // The loop walks mListeners directly, so a listener must not add or remove listeners
            // from inside onChanged.
            for (ILocationListener listener : mListeners) {
                listener.onChanged(locationBO);
            }
        }
    };
    public AMapLocationClientOption mOption = null;
    private List<ILocationListener> mListeners = new ArrayList<>();

    private LocationManager(Context context) {
        mContext = context;
    }

    /**
     * Only the context from the first call is kept; contexts passed to later calls are ignored.
     */
    public static LocationManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (LocationManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LocationManager(context);
                }
            }
        }
        return INSTANCE;
    }


    public void init() {
        AMapLocationClient.updatePrivacyShow(mContext, true, true);
        AMapLocationClient.updatePrivacyAgree(mContext, true);
        // The client constructor can throw. If it does, the exception is only printed and
        // mLocationClient stays null, so startLocation needs an init that succeeded.
        try {
            mLocationClient = new AMapLocationClient(mContext.getApplicationContext());
            //设置定位回调监听
            mLocationClient.setLocationListener(mLocationListener);
            //初始化定位参数
            mOption = new AMapLocationClientOption();
            //设置定位场景，目前支持三种场景（签到、出行、运动，默认无场景）
            mOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
            if (null != mLocationClient) {
                mLocationClient.setLocationOption(mOption);
                //设置场景模式后最好调用一次stop，再调用start以保证场景模式生效
                mLocationClient.stopLocation();
            }
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否只定位一次,默认为false
            mOption.setOnceLocation(true);
            //单次定位时获取最新的定位结果
            mOption.setOnceLocationLatest(true);
            //关闭缓存机制
            mOption.setLocationCacheEnable(false);
            // The option is applied a second time because mode, single-fix, latest-fix and cache
            // were set after the first setLocationOption call.
            mLocationClient.setLocationOption(mOption);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startLocation() {
        mLocationClient.startLocation();
    }

    /**
     * A listener equal to one already added is ignored, so it gets each result once.
     */
    public void addListener(ILocationListener listener) {
        if (mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
    }

    public void removeListener(ILocationListener listener) {
        if (mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }
}

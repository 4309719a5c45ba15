// Replacement for the AMap location SDK (not served): takes its fixes from the device's own
// android.location.LocationManager and the city from the platform's Geocoder.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private static final String TAG = "AMapLocationClient";

    private final Context mContext;
    private final LocationManager mLocationManager;
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private boolean mStarted = false;

    private final LocationListener mPlatformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        mContext = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The SDK asks that the privacy notice was shown; there is nothing to record here.
     */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    /**
     * Agreement is not recorded, and startLocation never checks it, unlike the AMap SDK, which
     * needs these privacy calls before it will locate.
     */
    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    /**
     * Without location permission nothing is reported. A single-shot client reports the next fix
     * (or the last known one, where the cache is allowed) and stops.
     */
    public void startLocation() {
        if (mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "startLocation: no location permission");
            // Without permission the listener gets no call at all, whereas the AMap client reports
            // a failed fix with an error code to its listener.
            return;
        }
        String provider = provider();
        if (mOption.isLocationCacheEnable()) {
            Location last = mLocationManager.getLastKnownLocation(provider);
            if (last != null && mOption.isOnceLocation()) {
                deliver(last);
                return;
            }
        }
        stopLocation();
        mStarted = true;
        mLocationManager.requestLocationUpdates(provider, 0, 0, mPlatformListener, Looper.getMainLooper());
    }

    public void stopLocation() {
        if (mStarted) {
            mLocationManager.removeUpdates(mPlatformListener);
            mStarted = false;
        }
    }

    private String provider() {
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }

    private void deliver(Location location) {
        if (mOption.isOnceLocation()) {
            stopLocation();
        }
        if (mListener != null) {
            mListener.onLocationChanged(new AMapLocation(location, cityOf(location)));
        }
    }

    private String cityOf(Location location) {
        try {
            List<Address> addresses = new Geocoder(mContext, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getLocality();
            }
        } catch (Exception e) {
            Log.d(TAG, "cityOf: " + e);
        }
        return "";
    }
}

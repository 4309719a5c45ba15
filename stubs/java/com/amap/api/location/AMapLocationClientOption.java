// Replacement for the AMap location SDK (not served): how the client locates.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationPurpose {SignIn}

    /**
     * Hight_Accuracy: the GPS where it is on, else the network.
     */
    public enum AMapLocationMode {Hight_Accuracy}

    private boolean mOnceLocation = false;
    private boolean mLocationCacheEnable = true;

    /**
     * The purpose tunes the maker's own positioning; the platform's fixes have no such setting.
     */
    public AMapLocationClientOption setLocationPurpose(AMapLocationPurpose purpose) {
        return this;
    }

    /**
     * The client always locates as Hight_Accuracy.
     */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        mOnceLocation = once;
        return this;
    }

    /**
     * Without the cache a single-shot client waits for the next fix, which is the latest; nothing
     * more to set here.
     */
    public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        mLocationCacheEnable = enable;
        return this;
    }

    boolean isOnceLocation() {
        return mOnceLocation;
    }

    boolean isLocationCacheEnable() {
        return mLocationCacheEnable;
    }
}

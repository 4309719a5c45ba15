/*
 * Stores small app settings and usage records in three named SharedPreferences files through
 * SPUtils, with a getter and setter per key. Each getter gives its own default for a missing key,
 * so an unset value can be told apart only where that default is distinct, such as -1 for the
 * times. The single enum constant is the shared instance. The methods hold no state, and every
 * call looks the file up by name.
 */
package com.dorvalia.desktopwidgets.sp;

import com.blankj.utilcode.util.SPUtils;

/**
 * SharedPreferences管理者
 */
public enum  SPManager {

    INSTANCE;

    /**
     * These file names and key strings are saved on the device, so changing one leaves values
     * saved earlier unreachable. Each key must also be read with the type it was written with
     * (long, boolean or int), since SharedPreferences throws ClassCastException on a mismatch.
     */
    private static class Constants {

        //region 设置
        private static final String SP_SETTINGS = "sp_setting";
        private static final String KEY_FIRST_USE_TIME= "key_first_use_time";
        private static final String KEY_AGREE_POLICY = "key_agree_policy";
        private static final String KEY_DENIED_LOCATION_PERMISSION = "key_denied_location_permission";
        private static final String KEY_SAVE_ORIGIN_IMG ="key_save_origin_img";
        private static final String KEY_MIRROR = "key_mirror";
        private static final String KEY_REMOVE_WATERMARK = "key_remove_watermark";
        //endregion

        //region 使用记录
        private static final String SP_USE_RECORD = "sp_use_record";
        private static final String KEY_LAST_USE_TIME= "key_last_use_time";
        private static final String KEY_REPLACE_ICON_AGREED = "KEY_REPLACE_ICON_AGREED";
        private static final String KEY_WALLPAPER_CNT = "KEY_WALLPAPER_CNT";
        private static final String KEY_PIN_APPWIDGET_CNT = "KEY_PIN_APPWIDGET_CNT";
        //endregion

        //region 前台
        private static final String SP_FOREGROUND = "SP_FOREGROUND";
        private static final String KEY_FETCH_AD_TIME = "key_fetch_ad_time";
        //endregion
    }

    public void setFirstUseTime(long time) {
        SPUtils.getInstance(Constants.SP_SETTINGS).put(Constants.KEY_FIRST_USE_TIME, time);
    }

    /**
     * Returns -1 until setFirstUseTime has saved a value, so -1 marks that no time is stored.
     */
    public long getFirstUseTime() {
        return SPUtils.getInstance(Constants.SP_SETTINGS).getLong(Constants.KEY_FIRST_USE_TIME, -1);
    }

    public void setAgreePolicy(boolean agree) {
        SPUtils.getInstance(Constants.SP_SETTINGS).put(Constants.KEY_AGREE_POLICY, agree);
    }

    public boolean getAgreePolicy() {
        return SPUtils.getInstance(Constants.SP_SETTINGS).getBoolean(Constants.KEY_AGREE_POLICY, false);
    }

    public void setLastLaunchTime(long time) {
        SPUtils.getInstance(Constants.SP_USE_RECORD).put(Constants.KEY_LAST_USE_TIME, time);
    }

    /**
     * Kept in the usage-record file, not with the settings, and also returns -1 when unset.
     */
    public long getLastLaunchTime() {
        return SPUtils.getInstance(Constants.SP_USE_RECORD).getLong(Constants.KEY_LAST_USE_TIME, -1);
    }

    /**
     * Saved as long; FetchADJobService passes the int ScreenRecording value here, widened with no
     * loss.
     */
    public void setFetchADTime(long time) {
        SPUtils.getInstance(Constants.SP_FOREGROUND).put(Constants.KEY_FETCH_AD_TIME, time);
    }

    /**
     * Returns 3 * 60 = 180 until a fetch saves a value. A saved 0 is returned as 0, not as the
     * default.
     */
    public long getFetchADTime() {
        return SPUtils.getInstance(Constants.SP_FOREGROUND).getLong(Constants.KEY_FETCH_AD_TIME, 3 * 60);
    }

    public void setLocationPermissionDenied(boolean denied) {
        SPUtils.getInstance(Constants.SP_SETTINGS).put(Constants.KEY_DENIED_LOCATION_PERMISSION, denied);
    }

    public boolean getLocationPermissionDenied() {
        return SPUtils.getInstance(Constants.SP_SETTINGS).getBoolean(Constants.KEY_DENIED_LOCATION_PERMISSION, false);
    }

    public void setSaveOriginImg(boolean save) {
        SPUtils.getInstance(Constants.SP_SETTINGS).put(Constants.KEY_SAVE_ORIGIN_IMG, save);
    }

    /**
     * Defaults to true, so an unset value reads as on. getMirror defaults to false and reads as
     * off.
     */
    public boolean getSaveOriginImg() {
        return SPUtils.getInstance(Constants.SP_SETTINGS).getBoolean(Constants.KEY_SAVE_ORIGIN_IMG, true);
    }

    public void setMirror(boolean mirror) {
        SPUtils.getInstance(Constants.SP_SETTINGS).put(Constants.KEY_MIRROR, mirror);
    }

    public boolean getMirror() {
        return SPUtils.getInstance(Constants.SP_SETTINGS).getBoolean(Constants.KEY_MIRROR, false);
    }

    public void setRemoveWaterMark(boolean remove) {
        SPUtils.getInstance(Constants.SP_SETTINGS).put(Constants.KEY_REMOVE_WATERMARK, remove);
    }

    public boolean getRemoveWaterMark() {
        // Also defaults to true when the key was never written.
        return SPUtils.getInstance(Constants.SP_SETTINGS).getBoolean(Constants.KEY_REMOVE_WATERMARK, true);
    }

    public void setReplaceIconAgreed(boolean agreed) {
        SPUtils.getInstance(Constants.SP_USE_RECORD).put(Constants.KEY_REPLACE_ICON_AGREED, agreed);
    }

    public boolean getReplaceIconAgreed() {
        return SPUtils.getInstance(Constants.SP_USE_RECORD).getBoolean(Constants.KEY_REPLACE_ICON_AGREED, false);
    }

    /**
     * Stores the given count as is, replacing the previous value; getWallpaperRecord returns 0
     * before the first write.
     */
    public void setWallpaperRecord(int count) {
        SPUtils.getInstance(Constants.SP_USE_RECORD).put(Constants.KEY_WALLPAPER_CNT, count);
    }

    public int getWallpaperRecord() {
        return SPUtils.getInstance(Constants.SP_USE_RECORD).getInt(Constants.KEY_WALLPAPER_CNT, 0);
    }

    /**
     * Same as the wallpaper count: it replaces the stored value, and the getter returns 0 when
     * unset.
     */
    public void setAppWidgetPinRecord(int count) {
        SPUtils.getInstance(Constants.SP_USE_RECORD).put(Constants.KEY_PIN_APPWIDGET_CNT, count);
    }

    public int getAppWidgetPinRecord() {
        return SPUtils.getInstance(Constants.SP_USE_RECORD).getInt(Constants.KEY_PIN_APPWIDGET_CNT, 0);
    }
}

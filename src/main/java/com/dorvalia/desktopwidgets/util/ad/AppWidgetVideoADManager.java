/*
 * Keeps a stored counter of widget pin actions and tells when a video ad is due. The count moves
 * 0→1→…→5 on each record call, needShowVideoAd is true only while it equals 5, and the next record
 * call resets it to 0, so an ad is due once in every six records.
 */
package com.dorvalia.desktopwidgets.util.ad;

import android.util.Log;

import com.dorvalia.desktopwidgets.sp.SPManager;

/**
 * 用户点击固定桌面控件 记录次数
 */
public enum AppWidgetVideoADManager {
    INSTANCE;

    public boolean needShowVideoAd() {
        int appWidgetPinRecord = SPManager.INSTANCE.getAppWidgetPinRecord();
        Log.d("AppWidgetVideoADManager", "needShowVideoAd: 读取应用次数" + appWidgetPinRecord);
        // Only an exact 5 counts; any other stored value, including a larger one, returns false.
        if (appWidgetPinRecord == 5) {
            return true;
        }
        return false;
    }

    public void record() {
        int appWidgetPinRecord = SPManager.INSTANCE.getAppWidgetPinRecord();
        // At 5 the counter wraps to 0 instead of growing, so it stays in the range 0 to 5 once it
        // starts there.
        if (appWidgetPinRecord == 5) {
            appWidgetPinRecord = 0;
        } else {
            appWidgetPinRecord++;
        }
        SPManager.INSTANCE.setAppWidgetPinRecord(appWidgetPinRecord);
    }
}

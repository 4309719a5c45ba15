/*
 * Counts wallpaper applications in shared storage in a six-step cycle. Each record call adds one
 * up to 5, then resets to 0, and needShowVideoAd returns true only when the saved count is exactly
 * 5.
 */
package com.dorvalia.desktopwidgets.util.ad;

import android.util.Log;

import com.dorvalia.desktopwidgets.sp.SPManager;

/**
 * 用户点击固定桌面壁纸 记录次数
 */
public enum WallpaperVideoADManager {

    INSTANCE;
    public boolean needShowVideoAd(){
        int recordCount = SPManager.INSTANCE.getWallpaperRecord();
        Log.d("WallpaperVideoADManager", "needShowVideoAd: 已应用次数: "+recordCount);
        // Only an exact 5 counts; any other stored value returns false.
        if (recordCount == 5) {
            return true;
        }
        return false;
    }


    public void record(){
        int wallpaperRecord = SPManager.INSTANCE.getWallpaperRecord();
        // At 5 the next record call resets the count to 0 instead of raising it.
        if (wallpaperRecord == 5) {
            wallpaperRecord = 0;
        } else {
            wallpaperRecord++;
        }
        SPManager.INSTANCE.setWallpaperRecord(wallpaperRecord);
    }
}

/*
 * Starts the third-party SDKs the app uses: the ad SDK, the hot splash switch, the KGS switch
 * state and analytics. initAD runs the ad setup and then initKGS; initUM is separate. All of them
 * read the application context from the utilcode Utils holder, so that holder must be set up
 * before any of these is called.
 */
package com.dorvalia.desktopwidgets.util;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.dotools.toutiaolibrary.TTManagerHolder;
import com.dotools.umlibrary.UMPostUtils;
import com.dotools.utils.PackageUtils;
import com.dtbus.ggs.KGSManager;
import com.vallelia.switchmodel.SMHolder;
import com.dorvalia.desktopwidgets.util.youmeng.UMUtils;

public class Utils {

    public static void initAD(Context context) {
        Application ctx = com.blankj.utilcode.util.Utils.getApp();
        String appId = "YOUR_TT_APP_ID";
        TTManagerHolder.doInit(ctx, appId, false,
                false, false, false, false, false);
        // Concatenating with "" turns the version code and the channel into strings; a null
        // channel becomes the text "null".
        String versionCode = "" + PackageUtils.getVersionCode(context);
        String channel = "" + PackageUtils.getUmengChannel(context);
        // The hot splash init takes the package name, version code and channel, with "HOT_AD" as
        // its last argument.
        SMHolder.Companion.getInstance().getHotSplash().init(context, context.getPackageName(), versionCode, channel, "HOT_AD");
        initKGS();
    }

    private static void initKGS() {
        // Here the channel comes from UMUtils, not PackageUtils, and a null channel is replaced by
        // "111" when KGSManager is built.
        String channel = UMUtils.getUmengChannel(com.blankj.utilcode.util.Utils.getApp());
        new KGSManager(com.blankj.utilcode.util.Utils.getApp(),
                AppUtils.getAppPackageName(),
                channel == null ? "111" : channel,
                AppUtils.getAppVersionCode()).initSwitchState();
    }

    public static void initUM() {
        UMPostUtils.INSTANCE.init(
                com.blankj.utilcode.util.Utils.getApp(),
                "YOUR_UMENG_APP_KEY",
                UMUtils.getUmengChannel(com.blankj.utilcode.util.Utils.getApp()));
        // Turns off the analytics SDK's debug logging after init.
        UMPostUtils.INSTANCE.setDebugLog(false);
    }
}

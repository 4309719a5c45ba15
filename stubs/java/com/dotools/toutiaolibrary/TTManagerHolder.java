// Stand-in for the ad SDK's set-up (not served): set-up succeeds, and no ad is ever available.
package com.dotools.toutiaolibrary;

import android.content.Context;

public class TTManagerHolder {

    private static boolean sInitSuccess = false;

    public static void doInit(Context context, String appId, boolean useTextureView, boolean allowShowNotify,
                              boolean allowShowPageWhenScreenLock, boolean debug, boolean supportMultiProcess,
                              boolean isPaidApp) {
        sInitSuccess = true;
    }

    public static boolean getInitSuccess() {
        return sInitSuccess;
    }
}

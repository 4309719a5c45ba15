/*
 * Sends analytics events through UMPostUtils under two fixed event names and reads the channel
 * value from the app manifest's meta-data. getInstance has to be called before funcNum or
 * pagesNum, because it stores in static state the Context those calls pass on. Each getInstance
 * call replaces that Context and clears the static map, while the single UMUtils instance is
 * created only on the first call.
 */
package com.dorvalia.desktopwidgets.util.youmeng;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dotools.umlibrary.UMPostUtils;

import java.util.HashMap;
import java.util.Map;

public class UMUtils {
    private static UMUtils um;
    private static Context context;
    private static HashMap<String, String> map = new HashMap<>();

    /**
     * Synchronized, so concurrent first calls still create one instance; the Context is
     * overwritten on every call, so later events use the most recent caller's Context.
     */
    public synchronized static UMUtils getInstance(Context c) {
        map.clear();
        context = c;
        if (um == null) {
            um = new UMUtils();
        }
        return um;
    }

    public static class UMConstants {
        public static final String CLOSE = "关闭";
        public static final String OPEN = "开启";
        public static final String CLICK = "点击";
        public static final String ENTER = "进入";
        public static final String FUNCTION_NUM = "function_num";
        public static final String PAGES_NUM = "pages_num";
    }

    public void funcNum(Map<String, String> map) {
        UMPostUtils.INSTANCE.onEventMap(context, UMConstants.FUNCTION_NUM, map);
    }

    public void pagesNum(Map<String, String> map) {
        UMPostUtils.INSTANCE.onEventMap(context, UMConstants.PAGES_NUM, map);
    }

    /**
     * An Integer value becomes its decimal text and a String is returned as it is. Any other type,
     * a missing entry or any thrown exception (a null metaData included) leaves the empty string.
     */
    public static String getUmengChannel(Context context) {
        String channel = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = appInfo.metaData.get("UMENG_CHANNEL");
            if (value instanceof Integer) {
                channel = appInfo.metaData.getInt("UMENG_CHANNEL") + "";
            } else if (value instanceof String) {
                channel = appInfo.metaData.getString("UMENG_CHANNEL");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }
}

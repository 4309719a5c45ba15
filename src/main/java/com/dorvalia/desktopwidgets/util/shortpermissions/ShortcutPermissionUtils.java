package com.dorvalia.desktopwidgets.util.shortpermissions;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;

import com.blankj.utilcode.util.RomUtils;

import java.lang.reflect.Method;

/**
 * MIUI keeps apps from showing screens, and so from adding widgets and shortcuts, while they are
 * in the background, unless the user allows it in the app's permission screen.
 */
public class ShortcutPermissionUtils {

    private static final String TAG = "ShortcutPermissionUtils";

    /**
     * MIUI's app-op for opening screens from the background.
     */
    private static final int OP_BACKGROUND_START_ACTIVITY = 10021;

    /**
     * 1 when the app may add from the background (always on ROMs without that permission), 0 when
     * the permission is missing, -1 when MIUI does not tell.
     */
    public static int checkBackstagePop(Context context) {
        if (!RomUtils.isXiaomi()) {
            return 1;
        }
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method checkOp = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int mode = (int) checkOp.invoke(ops, OP_BACKGROUND_START_ACTIVITY, Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED ? 1 : 0;
        } catch (Exception e) {
            Log.d(TAG, "checkBackstagePop: " + e);
            return -1;
        }
    }

    /**
     * Opens MIUI's permission screen of this app, or the system's app details elsewhere.
     */
    public static void openDevicesPermissionBoard(Context context) {
        Intent intent;
        if (RomUtils.isXiaomi()) {
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}

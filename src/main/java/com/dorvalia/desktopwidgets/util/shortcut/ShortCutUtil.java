/*
 * Puts home-screen shortcuts on the launcher that open the launcher activity of a given installed
 * package, and toggles this app's own launcher components. addShortcut finds that activity, then
 * either sends the legacy install broadcast below Android O, first removing a shortcut with the
 * same name found through the launcher's settings provider, or asks ShortcutManagerCompat to pin
 * it. Finding that provider chains getAuthorityFromPermission, getThirdAuthorityFromPermission and
 * getCurrentLauncherPackageName to build a content URI. On the pin path changeIcon runs before the
 * request and changeIconBack after it, swapping which entry of this app is enabled and then
 * setting it back.
 */
package com.dorvalia.desktopwidgets.util.shortcut;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

public class ShortCutUtil {

    private static final String TAG = "ShortcutUtils";

    /**
     * Decodes the icon resource, resolves the label string and hands both to the full overload
     * without a listener.
     */
    public static void addShortcut(Activity activity, int labelId, int iconId, String packageName) {
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), iconId, null);
        addShortcut(activity, activity.getResources().getString(labelId), bitmap, packageName, null);
    }


    public static void addShortcut(Activity context, String appName, Bitmap icon, final String packageName, final IShortCut listener) {
        // Missing launcher shortcut permissions only show a toast; the method goes on either way.
        if (!PermissionUtils.isGranted("com.android.launcher.permission.INSTALL_SHORTCUT", "com.android.launcher.permission.UNINSTALL_SHORTCUT")) {
            ToastUtils.showLong("未获取到权限");
        }
        // The intent is first aimed at ShortcutReceiver, but setClassName below replaces that
        // component with the target's launcher activity.
        Intent shortcut = new Intent(context, ShortcutReceiver.class);
        shortcut.setAction(Intent.ACTION_VIEW);

        shortcut.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        shortcut.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortcut.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

        shortcut.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager packageManager = context.getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Lists launcher activities of all visible packages; the first one whose package equals
        // packageName is used.
        List<ResolveInfo> launcherActivities = packageManager.queryIntentActivities(launcherIntent, PackageManager.GET_ACTIVITIES);
        String name = null;
        for (int i = 0; i < launcherActivities.size(); i++) {
            ResolveInfo resolveInfo = launcherActivities.get(i);
            String activityPackageName = resolveInfo.activityInfo.packageName;
            if (activityPackageName.equals(packageName)) {
                name = resolveInfo.activityInfo.name;
                break;
            }
        }
        // With no launcher activity for the package the method stops after a toast, and the
        // listener is not called.
        if (name == null) {
            ToastUtils.showLong("该应用无法创建图标！");
            return;
        }
        shortcut.setClassName(packageName, name);
        // Below Android O the launcher takes the legacy install broadcast; from O on the pin
        // request API is used.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                // Lets the legacy launcher accept a shortcut even if one with the same name
                // exists.
                intent.putExtra("duplicate", true);
                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
                //可以调用isShortCutExist()方法判断是否已经存在相应快捷方式
                if (isShortCutExist(context, appName)) {
                    // Sends the uninstall broadcast for the same name and intent before
                    // installing, so the old shortcut is replaced.
                    removeShortcut(shortcut, context, appName);
                }
                // 发送广播。OK
                context.sendBroadcast(intent);
                // Here true only means the broadcast was sent, not that the launcher added the
                // shortcut.
                if (listener != null) {
                    listener.addShortcutResult(true);
                }
            } catch (Exception e) {
                // Any failure is only logged, and the listener gets no result.
                Log.d(TAG, "addShortcut:  " +e.getLocalizedMessage());
            }
        } else {
            // 判断当前手机是否支持
            if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                ToastUtils.showShort("手机系统不支持创建图标！");
                return;
            }
            // This app's own package uses its package name as a fixed id, so pinning it again
            // reuses one shortcut; other packages get the current time in milliseconds, so each
            // request makes a new id.
            String shortCutId = packageName.equals(AppUtils.getAppPackageName()) ? packageName : System.currentTimeMillis() + "";
            changeIcon(context);
            ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, shortCutId)
                    .setIcon(IconCompat.createWithBitmap(icon))
                    .setShortLabel(appName)
                    .setAlwaysBadged()
                    .setIntent(shortcut)
                    .build();
            // Request code 0 with FLAG_UPDATE_CURRENT means each call replaces the extras of the
            // same pending broadcast, which the system fires if the pin is accepted.
            PendingIntent successCallback = PendingIntent.getBroadcast(context, 0, shortcut, PendingIntent.FLAG_UPDATE_CURRENT);
            // The request result goes straight to the listener; the user may still decline the pin
            // later.
            boolean success = ShortcutManagerCompat.requestPinShortcut(context, info, successCallback.getIntentSender());
            changeIconBack(context);
            if (listener != null) {
                listener.addShortcutResult(success);
            }
        }
    }

    /**
     * 修改启动入口
     */
    public static void changeIcon(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Disables the splash activity and enables both aliases; DONT_KILL_APP keeps the app's
        // process alive while its components change.
        packageManager.setComponentEnabledSetting(new ComponentName(context, AppUtils.getAppPackageName() + ".page.splash.SplashActivity"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(new ComponentName(context, AppUtils.getAppPackageName() + ".ActivityLaunchAlias2"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(new ComponentName(context, AppUtils.getAppPackageName() + ".ActivityLaunchAlias"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * 修改入口恢复
     */
    public static void changeIconBack(Context context) {
        // Disables both aliases and re-enables the splash activity.
        PackageManager packageManager = context.getPackageManager();
        packageManager.setComponentEnabledSetting(new ComponentName(context, AppUtils.getAppPackageName() + ".ActivityLaunchAlias2"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(new ComponentName(context, AppUtils.getAppPackageName() + ".ActivityLaunchAlias"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        // The states set here are fixed values, not the ones saved before changeIcon ran.
        packageManager.setComponentEnabledSetting(new ComponentName(context, AppUtils.getAppPackageName() + ".page.splash.SplashActivity"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }


    /**
     * 判断是否已经存在相应快捷方式（即与shortcutName同名的快捷方式）
     *
     * @param shortcutName 快捷方式名称
     */
    public static boolean isShortCutExist(Context context, String shortcutName) {
        boolean result = false;
        // Without a context or a non-blank name, it returns false and queries nothing.
        if (context == null || TextUtils.isEmpty(shortcutName))
            return result;
        String contentUri = getAuthorityFromPermission(context);
        ContentResolver cr = context.getContentResolver();
        if (!TextUtils.isEmpty(contentUri)) {
            try {
                Uri uri = Uri.parse(contentUri);
                String selection = "title=?";
                // Asks the launcher's favorites table for rows whose title equals the trimmed
                // name; any row counts as a match.
                Cursor cursor = cr.query(uri, new String[]{"title", "iconResource"}, selection, new String[]{shortcutName.trim()}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    result = true;
                }
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            } catch (Exception e) {
                // A query failure, such as a provider that is missing or not readable, is logged
                // and the method returns false.
                Log.e(TAG, "isShortCutExist:" + e.getMessage());
            }
        }
        return result;
    }


    private static void removeShortcut(Intent shortcut, Context context, String appName) {
        // The launcher matches the shortcut to remove by its name and intent.
        Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
        context.sendBroadcast(intent);
    }

    public static String getAuthority() {
        String authority;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {//2.2以下
            authority = "com.android.launcher.settings";
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {//4.4（含）以下
            authority = "com.android.launcher2.settings";
        } else {//4.4以上
            authority = "com.android.launcher3.settings";
        }
        return "content://" + authority + "/favorites?notify=true";
    }

    /**
     * Looks for the provider guarded by the stock launcher's READ_SETTINGS permission.
     */
    public static String getAuthorityFromPermissionDefault(Context context) {
        String permission = "com.android.launcher.permission.READ_SETTINGS";
        return getThirdAuthorityFromPermission(context, permission);
    }

    /**
     * 获取第三方桌面的authority
     */
    public static String getThirdAuthorityFromPermission(Context context, String permission) {
        // An empty permission returns "" without scanning packages.
        if (TextUtils.isEmpty(permission)) {
            return "";
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            // Scans the providers of every installed package; the first one that is read- or
            // write-protected by the permission and whose authority contains ".launcher.settings"
            // wins, so the order of the package list decides ties.
            List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (packages == null) {
                return "";
            }
            for (PackageInfo packageInfo : packages) {
                ProviderInfo[] providers = packageInfo.providers;
                if (providers == null) {
                    continue;
                }
                for (ProviderInfo provider : providers) {
                    if (permission.equals(provider.readPermission) || permission.equals(provider.writePermission)) {
                        if (!TextUtils.isEmpty(provider.authority) && provider.authority.contains(".launcher.settings")) {
                            return provider.authority;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any error during the scan is printed and the method returns "".
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 获取所有桌面的authority
     */
    public static String getAuthorityFromPermission(Context context) {
        // Tries three sources in order: the stock permission, then the default launcher's own
        // permission, then a guess from the SDK level.
        String authority = getAuthorityFromPermissionDefault(context);

        if (authority == null || authority.trim().equals("")) {
            String packageName = getCurrentLauncherPackageName(context);
            // For a default launcher in package p the permission searched is p +
            // ".permission.READ_SETTINGS"; with no default launcher p is empty, so the search uses
            // ".permission.READ_SETTINGS".
            authority = getThirdAuthorityFromPermission(context, packageName + ".permission.READ_SETTINGS");
        }

        if (TextUtils.isEmpty(authority)) {
            //上面也未解析成功再尝试
            String authorityN = null;
            // Unlike getAuthority, this check is a strict less-than, so KITKAT itself falls to
            // launcher3.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                authorityN = "com.android.launcher.settings";
            } else if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                authorityN = "com.android.launcher2.settings";
            } else {
                authorityN = "com.android.launcher3.settings";
            }
            authority = authorityN;
        }

        return "content://" + authority + "/favorites?notify=true";
    }

    public static String getCurrentLauncherPackageName(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Resolves the activity that handles the HOME intent, which is the default launcher when
        // one is set.
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            if (resolveInfo.activityInfo.packageName.equals("android")) {
                // 有多个桌面程序存在，且未指定默认项时
                return "";
            } else {
                return resolveInfo.activityInfo.packageName;
            }
        }
        // No resolved activity also gives an empty string.
        return "";
    }

    /**
     * 切换快捷桌面入口开关
     */
    public static void toggleFlowEntrance(Context context, Class aliasClass) {
        // Flips an alias component on or off without killing the app.
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, aliasClass);
        int state = packageManager.getComponentEnabledSetting(componentName);
        // Any disabled state goes back to DEFAULT, which is the manifest's setting; DEFAULT or
        // ENABLED becomes DISABLED.
        if (state != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT && state != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        } else {
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }


    /**
     * Only logs the data of the intent it receives.
     */
    public static class ShortcutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: " + intent.getDataString());
        }
    }

    /**
     * Gets true after the legacy broadcast is sent, or the pin request result on Android O and
     * later; it is not called when addShortcut returns early or fails.
     */
    public interface IShortCut {
        void addShortcutResult(boolean success);
    }
}

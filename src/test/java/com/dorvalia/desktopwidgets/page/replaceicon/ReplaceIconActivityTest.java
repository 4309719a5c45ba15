/*
 * Robolectric test of the replace-icon screen's confirm button. Tapping it with no app chosen
 * shows a toast. Choosing an app goes through an activity result carrying an AppBO. Under the
 * maker and app-op set here, confirming pins no shortcut and instead shows a permission dialog
 * whose confirm opens the vendor permission editor. tearDown clears RomUtils' cached ROM so the
 * maker set here does not reach later tests.
 */
package com.dorvalia.desktopwidgets.page.replaceicon;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.Utils;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.orm.bo.AppBO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReplaceIconActivityTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // RomUtils keeps the first ROM it read.
        ReflectionHelpers.setStaticField(RomUtils.class, "bean", null);
    }

    @Test
    public void confirmAsksForAnAppThenOnMiuiWithoutPermissionOpensItsPermissionScreen() {
        // The ROM cache is cleared before the maker is set, so RomUtils reads this maker when the
        // screen first asks.
        Utils.init(mApp);
        ReflectionHelpers.setStaticField(RomUtils.class, "bean", null);
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowBuild.setBrand("Xiaomi");
        shadowOf(mApp.getSystemService(AppOpsManager.class))
                .setMode(10021, Process.myUid(), mApp.getPackageName(), AppOpsManager.MODE_IGNORED);
        // Pinning shortcuts is reported as supported, so the only thing blocking the pin is the
        // app-op set above.
        shadowOf(mApp.getSystemService(ShortcutManager.class)).setIsRequestPinShortcutSupported(true);
        ReplaceIconActivity activity = Robolectric.buildActivity(ReplaceIconActivity.class).setup().get();

        click(activity.findViewById(R.id.tvBtn));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("请选择应用", toast.getText().toString());

        click(activity.findViewById(R.id.ivApp));
        // The app picker is started for a result; the test answers it with an AppBO under
        // key_app_bo, as the picker would.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("key_app_bo", new AppBO("便签", "com.example.notes", null)));
        click(activity.findViewById(R.id.tvBtn));
        // No shortcut is pinned; the dialog tagged scpmsdl appears instead.
        assertTrue(mApp.getSystemService(ShortcutManager.class).getPinnedShortcuts().isEmpty());
        click(activity.getSupportFragmentManager().findFragmentByTag("scpmsdl").requireView().findViewById(R.id.btn_dsp_confirm));
        assertEquals("miui.intent.action.APP_PERM_EDITOR", shadowOf(mApp).getNextStartedActivity().getAction());
    }

    private static void click(View button) {
        // Advances the looper two seconds before each tap so earlier taps are outside the debounce
        // window.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        button.performClick();
        ShadowLooper.idleMainLooper();
    }
}

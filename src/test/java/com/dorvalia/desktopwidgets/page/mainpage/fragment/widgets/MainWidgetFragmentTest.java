/*
 * Robolectric tests for the main activity's widget catalogue. Each test taps a thumbnail, which
 * opens a bottom sheet showing a preview and add and customise buttons, then checks the outcome of
 * adding: a pinned widget, a permission dialog, a video gate, a runtime permission request, or a
 * toast or customise screen. setUp resets the shared add counter and ROM cache, allows widget
 * pinning, and waits for the catalogue adapter before clearing launch-time intents. The helpers
 * tap, click, pinned and dialog locate rows, apply the debounce wait, count pinned widgets per
 * provider and find dialogs by tag.
 */
package com.dorvalia.desktopwidgets.page.mainpage.fragment.widgets;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.page.mainpage.activity.MainActivity;
import com.dorvalia.desktopwidgets.page.widgetcustomize.WidgetCustomizeActivity;
import com.dorvalia.desktopwidgets.sp.SPManager;
import com.dorvalia.desktopwidgets.widget.remoteviews.sport.RvSteps;
import com.dorvalia.desktopwidgets.widget.remoteviews.time.RvTimeBlackFlip;

import org.junit.After;
import org.junit.Before;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3: MainActivity's widget page, its rows of previews, the sheet of a style and adding it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainWidgetFragmentTest {

    /**
     * The same application object for every test in this runner; the utilcode state reset in setUp
     * is tied to it.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // utilcodex keeps the application of the first test that asked for it.
        Utils.init(mApp);
        // utilcodex's SPUtils also keeps that application's preferences: start the add count anew.
        SPManager.INSTANCE.setAppWidgetPinRecord(0);
        // Without pin support the shadow manager would refuse the request and no add could pin
        // anything.
        shadowOf(AppWidgetManager.getInstance(mApp)).setRequestPinAppWidgetSupported(true);
        // RomUtils keeps the first ROM it read; a test sets the maker before the app reads it.
        ReflectionHelpers.setStaticField(RomUtils.class, "bean", null);
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The catalogue is built on an io thread and handed to the main looper.
        RecyclerView rv = mActivity.findViewById(R.id.rv_fmw);
        // Polls up to 200 times, sleeping 10 ms and idling the main looper each pass, so about two
        // seconds of real time; it stops as soon as the adapter is set.
        for (int i = 0; i < 200 && rv.getAdapter() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Discards intents started during launch so tests pop only the ones their taps cause.
        shadowOf(mApp).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        // Cleared after each test as well, because tests set the maker and the cached ROM would
        // otherwise outlive the test.
        ReflectionHelpers.setStaticField(RomUtils.class, "bean", null);
    }

    /** Taps one thumbnail (row of the catalogue below its header) and returns the sheet's view. */
    private View tap(int row, int id) {
        RecyclerView rv = mActivity.findViewById(R.id.rv_fmw);
        // Adapter position 0 is the header, so catalogue row n sits at n + 1. Scrolling first
        // makes sure its view holder exists.
        rv.scrollToPosition(row + 1);
        ShadowLooper.idleMainLooper();
        rv.findViewHolderForAdapterPosition(row + 1).itemView.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        // Returns the view of the fragment tagged bottomsheet, the sheet the tap opened.
        return mActivity.getSupportFragmentManager().findFragmentByTag("bottomsheet").getView();
    }

    /** Clicks a debounced button a while after any earlier click, and lets the app run. */
    private void click(View button) {
        // The two-second idle puts this click beyond the debounce window of any earlier one; the
        // idle after it runs whatever the click posted.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    private int pinned(Class<?> provider) {
        // Counts the widget ids the shadow AppWidgetManager holds for that provider class.
        return AppWidgetManager.getInstance(mApp).getAppWidgetIds(new ComponentName(mApp, provider.getName())).length;
    }

    private Fragment dialog(String tag) {
        return mActivity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void thumbnailOpensPreviewAndAddPinsThatStyle() throws Exception {
        View sheet = tap(2, R.id.iviwlt0_1);
        assertEquals("可直接添加 或 自定义后添加", ((TextView) sheet.findViewById(R.id.tv_bsw_customize)).getText().toString());
        ImageView preview = (ImageView) ((ViewGroup) sheet.findViewById(R.id.rl_bsw_widget)).getChildAt(0);
        // The preview image loads asynchronously. Each of up to 200 passes sleeps 10 ms of real
        // time and advances the looper by 20 ms.
        for (int i = 0; i < 200 && preview.getDrawable() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        Bitmap bitmap = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // ic_rv_time_black_flip_preview's colour
        assertEquals(0xFF263238, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));

        click(sheet.findViewById(R.id.btn_fwc_add));
        assertEquals(1, pinned(RvTimeBlackFlip.class));
        // A plain add pins one widget and raises the add count from 0 to 1.
        assertEquals(1, SPManager.INSTANCE.getAppWidgetPinRecord());
    }

    @Test
    public void addOnMiuiWithoutBackgroundStartShowsPermissionDialog() {
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowBuild.setBrand("Xiaomi");
        AppOpsManager ops = mApp.getSystemService(AppOpsManager.class);
        // Sets app-op 10021 to MODE_IGNORED for this app, under the maker set above. The add must
        // then open the permission dialog instead of pinning.
        shadowOf(ops).setMode(10021, Process.myUid(), mApp.getPackageName(), AppOpsManager.MODE_IGNORED);
        View sheet = tap(2, R.id.iviwlt0_1);
        click(sheet.findViewById(R.id.btn_fwc_add));
        assertEquals(0, pinned(RvTimeBlackFlip.class));
        click(dialog("scdialog").getView().findViewById(R.id.btn_dsp_confirm));
        // Confirming the dialog starts an intent with the vendor's permission-editor action.
        assertEquals("miui.intent.action.APP_PERM_EDITOR", shadowOf(mApp).getNextStartedActivity().getAction());

        // After the op is allowed, the same add button pins the widget.
        shadowOf(ops).setMode(10021, Process.myUid(), mApp.getPackageName(), AppOpsManager.MODE_ALLOWED);
        click(sheet.findViewById(R.id.btn_fwc_add));
        assertEquals(1, pinned(RvTimeBlackFlip.class));
    }

    @Test
    public void sixthAddGoesThroughVideoThenPins() {
        // Starts the count at 5, so this add is the sixth and must pass the video dialog before
        // pinning.
        SPManager.INSTANCE.setAppWidgetPinRecord(5);
        View sheet = tap(2, R.id.iviwlt0_1);
        click(sheet.findViewById(R.id.btn_fwc_add));
        assertEquals(0, pinned(RvTimeBlackFlip.class));
        // The reward video stand-in answers "no ad", which the dialog takes as done.
        click(dialog("videoaddialog").getView().findViewById(R.id.tv_dns_confirm));
        assertEquals(1, pinned(RvTimeBlackFlip.class));
        // After the gated pin, the count is 0, not 1 as after a plain add.
        assertEquals(0, SPManager.INSTANCE.getAppWidgetPinRecord());
    }

    @Test
    public void stepsAsksActivityRecognitionBeforePinning() {
        View sheet = tap(10, R.id.iv_iwlt2_2);
        click(sheet.findViewById(R.id.btn_fwc_add));
        assertEquals(0, pinned(RvSteps.class));
        Intent next = shadowOf(mApp).getNextStartedActivity();
        // utilcode requests runtime permissions through its own UtilsTransActivity, which is what
        // the add starts.
        assertEquals(UtilsTransActivity.class.getName(), next.getComponent().getClassName());

        // Builds the transit activity from the recorded intent, grants what it asked for, and
        // delivers a granted result with the matching request code.
        UtilsTransActivity trans = Robolectric.buildActivity(UtilsTransActivity.class, next).setup().get();
        String[] asked = shadowOf(trans).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACTIVITY_RECOGNITION, asked[0]);
        shadowOf(mApp).grantPermissions(asked);
        trans.onRequestPermissionsResult(shadowOf(trans).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        // The grant makes the pending add go through, pinning one step widget.
        assertEquals(1, pinned(RvSteps.class));
    }

    @Test
    public void customizeOpensCustomizeScreenOrTellsItHasNone() {
        View sheet = tap(0, R.id.iv_iwlt1_1);
        // This style shows the plain-add text and, per the toast below, offers no customisation.
        assertEquals("可直接添加", ((TextView) sheet.findViewById(R.id.tv_bsw_customize)).getText().toString());
        click(sheet.findViewById(R.id.btn_fwc_save));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("该小组件暂不支持自定义, 请直接添加", toast.getText().toString());
        assertNull(shadowOf(mApp).getNextStartedActivity());

        ((DialogFragment) dialog("bottomsheet")).dismiss();
        sheet = tap(2, R.id.iviwlt0_1);
        click(sheet.findViewById(R.id.btn_fwc_save));
        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WidgetCustomizeActivity.class.getName(), next.getComponent().getClassName());
        // The customise screen receives the style's code, 1001, under KEY_WIDGET_CODE; -1 is only
        // the default for a missing extra.
        assertEquals(1001, next.getIntExtra(WidgetCustomizeActivity.KEY_WIDGET_CODE, -1));
    }
}

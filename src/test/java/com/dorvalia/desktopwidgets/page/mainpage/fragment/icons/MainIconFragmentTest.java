/*
 * Runs the icon page end to end. It first fakes one launchable third-party app and enables
 * shortcut pinning. It then hosts MainIconFragment in a bare FragmentActivity and waits for the
 * series that are loaded on real threads. Tapping a series opens IconListActivity, and picking an
 * icon there finishes that screen and opens ReplaceIconActivity. ReplaceIconActivity starts
 * AppListActivity for a result. That result is handed back after a Parcel round trip, and the
 * label is edited. Confirming must pin exactly one shortcut, with the new label, the chosen icon's
 * centre colour and the picked app's component.
 */
package com.dorvalia.desktopwidgets.page.mainpage.fragment.icons;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.dorvalia.desktopwidgets.Await;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.page.applist.AppListActivity;
import com.dorvalia.desktopwidgets.page.iconlist.IconListActivity;
import com.dorvalia.desktopwidgets.page.replaceicon.ReplaceIconActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 17 end to end: the icon page's series from the stub server (stubs/server/data/icons), a
 * series' icons, and an icon put on another app through a pinned shortcut.
 */
@RunWith(RobolectricTestRunner.class)
public class MainIconFragmentTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Glide keeps a process-wide instance; tearing it down keeps one test's loads and caches from
     * reaching the next.
     */
    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void seriesIconsAndReplacePinsShortcutThatStartsTheApp() throws Exception {
        Utils.init(mApp);
        // A fake activity with a MAIN/LAUNCHER filter gives the app list one launchable entry; its
        // label is what the name field must show later.
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.NotesActivity");
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(notes).nonLocalizedLabel = "便签";
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(notes, launcher);
        // Enables pin requests on the shadow ShortcutManager and grants the launcher shortcut
        // permissions, covering both ways of adding a home-screen shortcut.
        shadowOf(mApp.getSystemService(ShortcutManager.class)).setIsRequestPinShortcutSupported(true);
        shadowOf(mApp).grantPermissions("com.android.launcher.permission.INSTALL_SHORTCUT",
                "com.android.launcher.permission.UNINSTALL_SHORTCUT");

        // A plain FragmentActivity hosts the fragment on its own, and commitNow attaches it before
        // the next line runs.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MainIconFragment.newInstance()).commitNow();
        RecyclerView categories = host.findViewById(R.id.rv_fmi);
        // Await polls for up to ten seconds while idling the main looper until both categories
        // have arrived; the idle after it lets RecyclerView lay out rows so that view holders
        // exist.
        Await.until(10, () -> categories.getAdapter().getItemCount() == 2);
        ShadowLooper.idleMainLooper();
        View row = categories.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("卡通", text(row, R.id.tv_iis_series));
        RecyclerView series = row.findViewById(R.id.rv_iis);
        // The first category's nested list holds two series; the first one shows its name and an
        // icon count of 4.
        assertEquals(2, series.getAdapter().getItemCount());
        View candy = series.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("糖果", text(candy, R.id.tvSeries));
        assertEquals("4", text(candy, R.id.tvSeriesCount));
        // The preview loads asynchronously; centre returns 0 until a bitmap is set, so the wait
        // ends only when the loaded image's centre pixel matches.
        Await.until(10, () -> centre(candy.findViewById(R.id.rvSeriesChild)) == 0xFFF48FB1);

        candy.performClick();
        // The click only records the start intent; building the activity from it is what opens the
        // list.
        IconListActivity list = Robolectric.buildActivity(IconListActivity.class,
                shadowOf(mApp).getNextStartedActivity()).setup().get();
        assertEquals("卡通", text(list.getWindow().getDecorView(), R.id.tv_header_title));
        assertEquals("糖果", text(list.getWindow().getDecorView(), R.id.tv_ail_title));
        RecyclerView icons = list.findViewById(R.id.rv_ail);
        Await.until(10, () -> icons.getAdapter().getItemCount() == 4);
        ShadowLooper.idleMainLooper();
        icons.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking an icon closes the list and starts the replace screen.
        assertTrue(list.isFinishing());

        ReplaceIconActivity replace = Robolectric.buildActivity(ReplaceIconActivity.class,
                shadowOf(mApp).getNextStartedActivity()).setup().get();
        // The logo must show the chosen icon; its centre colour, 0xFFE91E63, is checked again
        // later on the pinned shortcut's bitmap.
        Await.until(10, () -> centre(replace.findViewById(R.id.ivLogo)) == 0xFFE91E63);
        click(replace.findViewById(R.id.ivApp));
        // ivApp opens the app picker for a result; the pending request is read from the replace
        // activity's shadow.
        Intent pick = shadowOf(replace).getNextStartedActivityForResult().intent;
        AppListActivity apps = Robolectric.buildActivity(AppListActivity.class, pick).setup().get();
        RecyclerView appList = apps.findViewById(R.id.rv_aal);
        // The app's own entry is left out.
        assertEquals(1, appList.getAdapter().getItemCount());
        ShadowLooper.idleMainLooper();
        appList.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Selecting the row and then confirming sets RESULT_OK, with the chosen app carried in the
        // result intent.
        click(apps.findViewById(R.id.tv_aal_confirm));
        assertEquals(Activity.RESULT_OK, shadowOf(apps).getResultCode());
        // Across the process boundary, as Android hands the result back.
        Parcel parcel = Parcel.obtain();
        shadowOf(apps).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent result = Intent.CREATOR.createFromParcel(parcel);
        // The unparcelled extras are read with the test's class loader, so app classes inside them
        // can be rebuilt when first accessed.
        result.setExtrasClassLoader(getClass().getClassLoader());
        // Passes the original request intent so the result matches the request code that replace
        // used.
        shadowOf(replace).receiveResult(pick, Activity.RESULT_OK, result);
        EditText name = replace.findViewById(R.id.edApp);
        // The name field is filled from the picked app's label.
        assertEquals("便签", name.getText().toString());

        name.setText("我的便签");
        // Confirming sends the pin request, and the shadow ShortcutManager then lists the shortcut
        // as pinned.
        click(replace.findViewById(R.id.tvBtn));
        List<ShortcutInfo> pinned = mApp.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("我的便签", pinned.get(0).getShortLabel().toString());
        assertEquals(notes, pinned.get(0).getIntent().getComponent());
        Bitmap icon = pinned.get(0).getIcon().getBitmap();
        // A centre pixel equal to the logo's shows that the pinned icon is the chosen image.
        assertEquals(0xFFE91E63, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        // After pinning, a fragment tagged notice is shown.
        assertNotNull(replace.getSupportFragmentManager().findFragmentByTag("notice"));
        // ShortCutUtil switched these launch entries around the request; a device refuses unknown ones.
        mApp.getPackageManager().getActivityInfo(new ComponentName(mApp, mApp.getPackageName() + ".ActivityLaunchAlias2"),
                PackageManager.MATCH_DISABLED_COMPONENTS);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Centre pixel of the image's bitmap, or 0 while the drawable is not a BitmapDrawable, which
     * keeps Await polling.
     */
    private static int centre(ImageView image) {
        if (!(image.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Two seconds of looper time let delayed work posted before the click run first, and the idle
     * afterwards runs what the click posts.
     */
    private static void click(View button) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

}

/*
 * End-to-end tests of the main activity's wallpaper tab against a server whose base address comes
 * from the system property desktopwidgets.server. The main test waits for three category tabs and
 * checks each grid's item count and first thumbnail colour. It then opens the preview from a cell,
 * swipes between pages and sets wallpapers, through the plain path, the video gate, and a screen
 * destroyed while the progress dialog is up. The second test points the property at a closed port
 * and expects an empty page. setUp zeroes the set counter; tearDown restores the property, drops
 * the HTTP singleton and tears down Glide, so each test builds fresh clients.
 */
package com.dorvalia.desktopwidgets.page.mainpage.fragment.wallpapers;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.dorvalia.desktopwidgets.Await;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.http.HttpManager;
import com.dorvalia.desktopwidgets.page.mainpage.activity.MainActivity;
import com.dorvalia.desktopwidgets.page.mainpage.fragment.wallpapers.pagerfragment.WallpaperPagerFragment;
import com.dorvalia.desktopwidgets.page.wallpaperpreview.WallPaperPreviewActivity;
import com.dorvalia.desktopwidgets.sp.SPManager;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 15 end to end: MainActivity's wallpaper page on the stub server's wallpapers (data in
 * stubs/server/data/wallpapers), the preview and setting the wallpaper.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainWallpaperFragmentTest {

    /**
     * Read once when the class loads, before any test changes the property; tearDown writes it
     * back.
     */
    private static final String SERVER = System.getProperty("desktopwidgets.server");
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        Utils.init(mApp);
        // The set counter starts at 0, so assertSets can expect exactly 1 after the first set.
        SPManager.INSTANCE.setWallpaperRecord(0);
    }

    @After
    public void tearDown() throws Exception {
        System.setProperty("desktopwidgets.server", SERVER);
        // Nulls HttpManager's static sInstance; otherwise the manager built by this test would
        // carry into the next one.
        newHttpManager();
        // Releases Glide's singleton so the next test starts with empty caches and fresh loaders.
        Glide.tearDown();
    }

    @Test
    public void tabsOfGridsPreviewSwipeAndSet() throws Exception {
        Activity main = wallpaperPage();
        TabLayout tabs = main.findViewById(R.id.tl_fmw);
        // The tabs are built from the server's response, so the test waits until all three exist
        // before reading them.
        Await.until(10, () -> tabs.getTabCount() == 3);
        // The category pages belong to the wallpaper page, not to the activity.
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .noneMatch(fragment -> fragment instanceof WallpaperPagerFragment));
        // Per-category expectations in tab order: the tab title, the grid's item count and the
        // opaque ARGB colour of the first thumbnail.
        String[] names = {"风景", "简约", "可爱"};
        int[] counts = {4, 3, 3};
        int[] firstColors = {0xFF2E7D32, 0xFF212121, 0xFFE91E63};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], tabs.getTabAt(i).getText());
            tabs.getTabAt(i).select();
            RecyclerView grid = grid(main, i);
            assertEquals(counts[i], grid.getAdapter().getItemCount());
            // Copied into a local because the lambda needs an effectively final value, and i
            // changes each pass.
            int color = firstColors[i];
            // Thumbnails load asynchronously, and leftMiddle returns 0 until a bitmap is in place,
            // so the wait repeats until the expected colour appears.
            Await.until(10, () -> color == leftMiddle(cell(grid, 0).findViewById(R.id.iv_ibg)));
        }

        tabs.getTabAt(0).select();
        // Tapping the third cell of the first category must open the preview on page 2, which the
        // pager check below confirms.
        cell(grid(main, 0), 2).performClick();
        Intent preview = shadowOf(mApp).getNextStartedActivity();
        // The recorded intent is passed to buildActivity so the preview activity receives the same
        // extras the grid sent.
        ActivityController<WallPaperPreviewActivity> controller = Robolectric.buildActivity(WallPaperPreviewActivity.class, preview).setup();
        FragmentActivity activity = controller.get();
        ViewPager2 pager = activity.findViewById(R.id.vp_awp);
        assertEquals(2, pager.getCurrentItem());

        // A negative drag pulls content left and advances one page, from 2 to 3.
        swipe(pager, -1);
        assertEquals(3, pager.getCurrentItem());
        // The counter is still 0, so this set goes straight to the progress dialog with no video
        // gate.
        assertSets(activity, 0xFF6A1B9A, false);
        Await.until(10, () -> activity.getSupportFragmentManager().findFragmentByTag("addialog") != null);

        // The fifth time since the last video: the video gate first (the stand-in answers no ad),
        // then the wallpaper.
        SPManager.INSTANCE.setWallpaperRecord(5);
        // A positive drag goes back one page, from 3 to 2. With the counter at 5, this set goes
        // through the video dialog first.
        swipe(pager, 1);
        assertSets(activity, 0xFFEF6C00, true);

        // Closed while the dialog is up: the closed screen takes no more callbacks.
        swipe(pager, -1);
        // Advances to page 3 again and starts a set. Once its wallpaper is applied, the screen is
        // torn down while the progress dialog is still up.
        activity.findViewById(R.id.btn_awp_confirm).performClick();
        Await.until(10, () -> wallpaperColor() == 0xFF6A1B9A);
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The tag is the class name cut to 23 characters. No log starting with accept may appear
        // after destroy.
        assertTrue(ShadowLog.getLogsForTag("WallPaperPreviewActivit").stream().noneMatch(log -> log.msg.startsWith("accept")));
        // The counter stays at the 1 left by the gated set, so the set that finished after destroy
        // is not counted.
        assertEquals(1, SPManager.INSTANCE.getWallpaperRecord());
    }

    @Test
    public void serverDownLeavesThePageEmpty() throws Exception {
        // Port 0 takes a free port. The socket closes at the end of the try, so the address
        // refuses connections.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("desktopwidgets.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        // Drops the cached HTTP manager so the next one is built after the property changed.
        newHttpManager();
        Activity main = wallpaperPage();
        // Waits for the view model's onError log, then idles the main looper so any posted UI
        // update runs before the checks.
        Await.until(10, () -> ShadowLog.getLogsForTag("MainWallpaperVM").stream().anyMatch(log -> log.msg.startsWith("onError")));
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((TabLayout) main.findViewById(R.id.tl_fmw)).getTabCount());
        assertNull(((ViewPager2) main.findViewById(R.id.vp_fmw)).getAdapter());
    }

    private Activity wallpaperPage() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_vb_index2).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Set applies the page's image behind the progress dialog and counts once more, to 1.
     */
    private void assertSets(FragmentActivity activity, int color, boolean videoGate) throws Exception {
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Advances the looper clock two seconds so the swipe settles before the confirm tap.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.findViewById(R.id.btn_awp_confirm).performClick();
        ShadowLooper.idleMainLooper();
        if (videoGate) {
            // With the gate, the progress dialog must not exist until the video dialog is
            // confirmed.
            assertNull(fragments.findFragmentByTag("progress"));
            fragments.findFragmentByTag("videoaddialog").requireView().findViewById(R.id.tv_dns_confirm).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertTrue(fragments.findFragmentByTag("progress").isAdded());
        Await.until(10, () -> wallpaperColor() == color);
        // The dialog closes two seconds later on the main looper's clock, whatever the real time.
        Await.until(1, () -> {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            return fragments.findFragmentByTag("progress") == null && SPManager.INSTANCE.getWallpaperRecord() == 1;
        });
    }

    private int wallpaperColor() {
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(mApp)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // Returns 0 while no system wallpaper is set, which never equals any of the opaque colours
        // the test expects.
        return wallpaper == null ? 0 : wallpaper.getPixel(540, 960);
    }

    private static void swipe(ViewPager2 pager, int pages) {
        pager.beginFakeDrag();
        // Drags 60% of the pager's width: pages −1 on a 1000-pixel pager moves −600 pixels, enough
        // to settle on the next page. The one-second idle lets the settle animation finish.
        pager.fakeDragBy(pages * pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static RecyclerView grid(Activity main, int tab) {
        ShadowLooper.idleMainLooper();
        // ViewPager2's first child is its internal RecyclerView. The holder at the tab's position
        // holds that category's grid; it is null, and the call throws, if the page is not laid
        // out.
        RecyclerView pages = (RecyclerView) ((ViewPager2) main.findViewById(R.id.vp_fmw)).getChildAt(0);
        return pages.findViewHolderForAdapterPosition(tab).itemView.findViewById(R.id.rv_fwp);
    }

    private static View cell(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Every placeholder wallpaper (stubs/server/data/wallpapers) has its colour there.
     */
    private static int leftMiddle(ImageView image) {
        // Returns 0 while the image still has no bitmap drawable, so callers polling for a colour
        // keep waiting.
        if (!(image.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Samples a tenth of the way in from the left edge, halfway down; a 200×400 bitmap is read
        // at (20, 200).
        return bitmap.getPixel(bitmap.getWidth() / 10, bitmap.getHeight() / 2);
    }

    private static void newHttpManager() throws Exception {
        // sInstance is private, so it is nulled through reflection.
        Field instance = HttpManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

}

/*
 * Checks the wallpaper-set counter in SPManager: needShowVideoAd is false at each of the first
 * five checks and true after five records, and the sixth record brings the stored count back to 0,
 * so the next check is false again.
 */
package com.dorvalia.desktopwidgets.util.ad;

import com.blankj.utilcode.util.Utils;
import com.dorvalia.desktopwidgets.sp.SPManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WallpaperVideoADManagerTest {

    @Test
    public void videoAfterFiveSetsThenTheCountStartsAgain() {
        Utils.init(RuntimeEnvironment.getApplication());
        WallpaperVideoADManager ads = WallpaperVideoADManager.INSTANCE;
        SPManager.INSTANCE.setWallpaperRecord(0);
        for (int set = 0; set < 5; set++) {
            assertFalse(ads.needShowVideoAd());
            ads.record();
        }
        assertTrue(ads.needShowVideoAd());
        // The sixth record, the one that resets the count.
        ads.record();
        assertEquals(0, SPManager.INSTANCE.getWallpaperRecord());
        assertFalse(ads.needShowVideoAd());
    }
}

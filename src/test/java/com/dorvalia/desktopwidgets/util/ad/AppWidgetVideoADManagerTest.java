/*
 * Checks the pin counter kept in SPManager: starting from 0, needShowVideoAd is true only at the
 * sixth and twelfth check, each made after five records since the last reset, and the twelfth
 * record leaves the count at 0.
 */
package com.dorvalia.desktopwidgets.util.ad;

import com.blankj.utilcode.util.Utils;
import com.dorvalia.desktopwidgets.sp.SPManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppWidgetVideoADManagerTest {

    @Test
    public void everySixthAddWantsAVideoAndStartsTheCountAgain() {
        Utils.init(RuntimeEnvironment.getApplication());
        SPManager.INSTANCE.setAppWidgetPinRecord(0);
        for (int add = 1; add <= 12; add++) {
            // At add 6, five records have been made, so a video is wanted; the record right after
            // it starts the count again.
            assertEquals("add " + add, add % 6 == 0, AppWidgetVideoADManager.INSTANCE.needShowVideoAd());
            AppWidgetVideoADManager.INSTANCE.record();
        }
        assertEquals(0, SPManager.INSTANCE.getAppWidgetPinRecord());
    }
}

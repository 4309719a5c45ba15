package com.dorvalia.desktopwidgets;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * Waits for work on real threads (network, RxJava's io scheduler) while running the main looper,
 * where its results are delivered.
 */
public final class Await {

    private Await() {
    }

    /**
     * Fails when done is still false after about the given seconds.
     */
    public static void until(int seconds, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < seconds * 20 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}

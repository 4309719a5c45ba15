// Part of the ad SDK stand-in: the answer every ad request gets.
package com.dotools.toutiaolibrary;

import android.os.Handler;
import android.os.Looper;

final class NoAd {
    static final int CODE = 20001;
    static final String MESSAGE = "no ad available";

    private NoAd() {
    }

    /**
     * Answers on the main thread after the caller has returned, as the SDK does.
     */
    static void answer(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}

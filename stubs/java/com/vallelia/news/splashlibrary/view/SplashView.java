// Stand-in for the maker's splash ad library (not served): there is no splash ad, so show()
// reports the failure, after which the app goes on.
package com.vallelia.news.splashlibrary.view;

import android.os.Handler;
import android.os.Looper;

import com.vallelia.news.splashlibrary.callback.SplashCallBack;

public class SplashView {

    private final SplashCallBack mCallBack;

    SplashView(SplashCallBack callBack) {
        mCallBack = callBack;
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mCallBack != null) {
                mCallBack.onFailed();
            }
        });
    }
}

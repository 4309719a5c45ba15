// Stand-in for the maker's splash ad library (not served): the callbacks a splash reports.
package com.vallelia.news.splashlibrary.callback;

public interface SplashCallBack {
    void onShow();

    void onSuccess();

    void onFailed();

    void onSkip();

    void onClick();
}

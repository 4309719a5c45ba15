// Stand-in for the maker's splash ad library (not served): takes the splash settings and builds
// a SplashView that reports to the callback.
package com.vallelia.news.splashlibrary.view;

import android.app.Activity;
import android.view.ViewGroup;

import com.vallelia.news.splashlibrary.callback.SplashCallBack;

public class SplashViewBuilder {

    private SplashCallBack mCallBack;

    public SplashViewBuilder(Activity activity) {
    }

    public SplashViewBuilder setViewGroup(ViewGroup viewGroup) {
        return this;
    }

    public SplashViewBuilder setTtAppId(String appId) {
        return this;
    }

    public SplashViewBuilder setTtNativePosID(String posId) {
        return this;
    }

    public SplashViewBuilder setIsShowIcon(boolean showIcon) {
        return this;
    }

    public SplashViewBuilder setIsFullShow(boolean fullShow) {
        return this;
    }

    public SplashViewBuilder setClickEyePosition(int position) {
        return this;
    }

    public SplashViewBuilder setCallBack(SplashCallBack callBack) {
        mCallBack = callBack;
        return this;
    }

    public SplashView creat() {
        return new SplashView(mCallBack);
    }
}

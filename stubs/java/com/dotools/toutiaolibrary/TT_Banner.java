// Stand-in for the ad SDK's banner loader (not served): no banner; the container stays empty.
package com.dotools.toutiaolibrary;

import android.app.Activity;
import android.view.ViewGroup;

import api.ttbanner.Banner_API_TT;

public class TT_Banner {

    public void loadTTBanner(Activity activity, String appId, String codeId, int widthDp, int heightDp,
                             boolean isCarousel, ViewGroup container, int type, Banner_API_TT.TTBannerListener listener) {
        NoAd.answer(() -> listener.onError(NoAd.CODE, NoAd.MESSAGE));
    }
}

// Stand-in for the ad SDK's full-screen video loader (not served): answers that no ad is available.
package com.dotools.toutiaolibrary;

import android.app.Activity;

import api.ttfullvideo.FullVideo_API_TT;

public class TT_FullVideo {

    private boolean mDestroyed = false;

    public void LoadTTFullVideo(Activity activity, String appId, String posId, int orientation,
                                boolean isExpress, int type, FullVideo_API_TT.TTFullVideoListener listener) {
        NoAd.answer(() -> {
            if (!mDestroyed) {
                listener.onError(NoAd.CODE, NoAd.MESSAGE);
            }
        });
    }

    public void onDestroy() {
        mDestroyed = true;
    }
}

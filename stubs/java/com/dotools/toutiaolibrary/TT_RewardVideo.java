// Stand-in for the ad SDK's reward video loader (not served): answers that no ad is available.
package com.dotools.toutiaolibrary;

import android.app.Activity;

import api.ttreward.Reward_API_TT;

public class TT_RewardVideo {

    public void LoadTTReward(Activity activity, String appId, String codeId, String userId, String rewardName,
                             int rewardAmount, int orientation, boolean isExpress, int type, boolean showDownLoadBar,
                             Reward_API_TT.TTRewardListener listener) {
        NoAd.answer(() -> listener.onError(NoAd.CODE, NoAd.MESSAGE));
    }
}

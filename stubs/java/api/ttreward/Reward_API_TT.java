// Stand-in for the ad SDK's reward video API (not served).
package api.ttreward;

public class Reward_API_TT {

    public interface TTRewardListener {
        void onLoaded();

        void onShow();

        void onVideoBarClick();

        void onClose();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();

        void onError(int code, String msg);
    }
}

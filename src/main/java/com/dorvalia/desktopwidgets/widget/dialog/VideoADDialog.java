/*
 * Shows a dialog the user cannot cancel, holding a title and content from the caller, an optional
 * banner ad, and a confirm button that starts a rewarded video ad. The title and content travel in
 * the fragment arguments, while the completion listener is set afterwards through setListener and
 * lives only in a field. Tapping confirm starts loading the video and dismisses the dialog at
 * once. The ad SDK calls back later, and the listener's onVideoComplete fires when the video
 * closes or reports an error. The banner is loaded only when the ad switch reports it as enabled,
 * and only after the banner container has been laid out.
 */
package com.dorvalia.desktopwidgets.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.ttbanner.Banner_API_TT;
import api.ttreward.Reward_API_TT;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.dotools.toutiaolibrary.TT_Banner;
import com.dotools.toutiaolibrary.TT_RewardVideo;
import com.dtbus.ggs.KGSManager;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.base.BaseDialogFragment;

public class VideoADDialog extends BaseDialogFragment {
    private static final String TAG = "VideoADDialog";
    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_CONTENT = "KEY_CONTENT";

    private View mRoot;
    private TextView mTvConfirm;
    private ImageView mIvClose;
    private TextView mTvTitle;
    private TextView mTvContent;
    private RelativeLayout mRlBanner;

    /**
     * Null until setListener is called; both callbacks that use it check for null, so with no
     * listener the video plays with no follow-up.
     */
    private VideoCompleteListener mListener;

    /**
     * Keeping the title and content in the arguments lets initData read them back through
     * getArguments() when the view is built.
     */
    public static VideoADDialog newInstance(String title, String content) {
        final Bundle arguments = new Bundle();
        arguments.putString(KEY_TITLE, title);
        arguments.putString(KEY_CONTENT, content);
        final VideoADDialog fragment = new VideoADDialog();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Recreated by the system (rotation, process restore), the dialog has lost its listener,
        // so it closes instead of playing a video that leads nowhere.
        if (savedInstanceState != null) dismiss();
        mRoot = inflater.inflate(R.layout.dialog_need_show_ad, container, false);
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        setCancelable(false);
        getDialog().getWindow().setLayout(
                SizeUtils.dp2px(321),
                SizeUtils.dp2px(454));
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT)); // 设置透明背景
    }

    private void initData() {
        // newInstance always writes both keys, but a value passed as null leaves the TextView
        // blank.
        String title = getArguments().getString(KEY_TITLE);
        String content = getArguments().getString(KEY_CONTENT);
        mTvTitle.setText(title);
        mTvContent.setText(content);

        initBanner(); // 加载banner广告
    }

    private void initViews(View root) {
        mTvConfirm = root.findViewById(R.id.tv_dns_confirm);
        mIvClose = root.findViewById(R.id.iv_dns_close);
        mTvTitle = root.findViewById(R.id.tv_dvad_title);
        mTvContent = root.findViewById(R.id.tv_dvad_content);
        mRlBanner = root.findViewById(R.id.rl_dvad_banner);


        mIvClose.setOnClickListener(v -> dismiss());

        // The video load starts before dismiss, while requireActivity() still returns the host;
        // the SDK callbacks below arrive after the dialog has closed.
        mTvConfirm.setOnClickListener(v -> {
            showVideoAD();
            dismiss();
        });

    }

    public void setListener(VideoCompleteListener listener) {
        mListener = listener;
    }

    private void showVideoAD() {

        // A new reward-video loader is made on every confirm tap, and its listener methods only
        // log, apart from onClose and onError.
        TT_RewardVideo rewardVideo = new TT_RewardVideo();
        rewardVideo.LoadTTReward(requireActivity(),
                "YOUR_TT_APP_ID",
                "YOUR_TT_REWARD_CODE_ID",
                "YOUR_TT_APP_ID",
                "reward",
                1,
                1,
                false,
                0,
                true,
                new Reward_API_TT.TTRewardListener() {
                    @Override
                    public void onLoaded() {

                        Log.d(TAG, "onLoaded: ");
                    }

                    @Override
                    public void onShow() {

                        Log.d(TAG, "onShow: ");
                    }

                    @Override
                    public void onVideoBarClick() {
                        Log.d(TAG, "onVideoBarClick: ");
                    }

                    @Override
                    public void onClose() {
                        // Completion is reported on close whatever the onRewardVerify result was;
                        // that result is only logged.
                        if (mListener != null) {
                            mListener.onVideoComplete(VideoADDialog.this);
                        }
                        Log.d(TAG, "onClose: ");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "onVideoComplete: ");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.d(TAG, "onRewardVerify: " + rewardVerify
                                + rewardAmount
                                + rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG, "onSkippedVideo: ");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // A load or play error also reports completion, so the caller carries on
                        // the same way as after a finished video.
                        if (mListener != null) {
                            mListener.onVideoComplete(VideoADDialog.this);
                        }
                        Log.d(TAG, "onError: " + code + " msg: " + msg);
                    }
                });
    }

    // banner展示区, 宽度取容器宽度, 高度按 600:400 比例计算
    private void initBanner() {

        // 判断是否启用广告
        boolean ggsable = KGSManager.Companion.getKGStatus(KGSManager.Companion.getGDT(), Utils.getApp());
        Log.d(TAG, "initNativeAD: banner广告开关: " + ggsable);
        // With ads switched off, the banner container stays empty and nothing is posted.
        if (!ggsable) {
            return;
        }
        // Posting defers the work until after layout, when mRlBanner.getWidth() returns the
        // measured width instead of 0.
        mRlBanner.post(() -> {


            // 单位 PX
            int width = ScreenUtils.getAppScreenWidth();


            // 修改为单位dp
            width = SizeUtils.px2dp(mRlBanner.getWidth());

            // The height keeps a 3:2 ratio and integer division truncates it; a container 320 dp
            // wide gives 320*400/600 = 213 dp.
            int height = width * 400 / 600;

            TT_Banner ttBanner = new TT_Banner();
            // The size is passed in dp, and the SDK is given mRlBanner to place the banner in; its
            // listener only logs.
            ttBanner.loadTTBanner(getActivity(),
                    "YOUR_TT_APP_ID",
                    "YOUR_TT_BANNER_CODE_ID",
                    width,
                    height,
                    false,
                    mRlBanner,
                    1,
                    new Banner_API_TT.TTBannerListener() {
                        @Override
                        public void onLoad(int type) {
                            Log.d(TAG, "onLoad: " + type);
                        }

                        @Override
                        public void onObClicked(int type) {
                            Log.d(TAG, "onObClicked: ");
                        }

                        @Override
                        public void onObShow(int type) {
                            Log.d(TAG, "onObShow: ");
                        }

                        @Override
                        public void onRenderFail(String msg, int code) {
                            Log.d(TAG, "onRenderFail: " + msg + " code: " + code);
                        }

                        @Override
                        public void onRenderSuccess() {
                            Log.d(TAG, "onRenderSuccess: ");
                        }

                        @Override
                        public void onError(int code, String msg) {
                            Log.d(TAG, "onError: " + code + " msg: " + msg);
                        }
                    });
        });
    }

    /**
     * Receives the dialog itself once the rewarded video closes or reports an error.
     */
    public interface VideoCompleteListener {
        void onVideoComplete(VideoADDialog dialog);
    }

}

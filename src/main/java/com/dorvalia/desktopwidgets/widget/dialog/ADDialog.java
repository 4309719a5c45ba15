/*
 * Modal dialog with a title, body text, two text buttons, a close icon and a banner slot, its
 * texts passed through the arguments Bundle by newInstance. The two button listeners live only in
 * fields. Each button runs its listener and then dismisses, while the close icon only dismisses.
 * The banner is requested only when a switch read through KGSManager is on, and only after the
 * banner container has been laid out. onResume fixes the window at 321 by 454 dp on a transparent
 * background and turns off cancelling.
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

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.dotools.toutiaolibrary.TT_Banner;
import com.dtbus.ggs.KGSManager;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.base.BaseDialogFragment;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * Describe: 广告对话框;
 */
public class ADDialog extends BaseDialogFragment implements CancelAdapt {

    private static final String TAG = "ADDialog";

    private static final String KEY_TITLE = "key_title";
    private static final String KEY_CONTENT = "key_content";
    private static final String KEY_LEFT_BTN_TXT = "KEY_LEFT_BTN_TXT";
    private static final String KEY_RIGHT_BTN_TXT = "KEY_RIGHT_BTN_TXT";

    private RelativeLayout mRlBanner;
    private TextView mTvLeft, mTvRight, mTvTitle, mTvContent;
    private ImageView mIvClose;

    /**
     * Set only by newInstance. Callers must pass non-null listeners, because the button handlers
     * call them directly.
     */
    private View.OnClickListener mConfirmListener;
    private View.OnClickListener mCancelListener;

    private View mRoot;


    /**
     * Texts go into the Bundle so initData can read them back; a null text leaves its TextView
     * empty.
     */
    public static ADDialog newInstance(
            String title,
            String content,
            String leftBtnTxt,
            String rightBtnTxt,
            View.OnClickListener confirmListener,
            View.OnClickListener cancelListener) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_CONTENT, content);
        args.putString(KEY_LEFT_BTN_TXT, leftBtnTxt);
        args.putString(KEY_RIGHT_BTN_TXT, rightBtnTxt);
        ADDialog fragment = new ADDialog();
        fragment.setConfirmListener(confirmListener);
        fragment.setCancelListener(cancelListener);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated by the system (rotation, process restore), the dialog has lost its listeners,
        // so it closes instead of offering buttons that would crash.
        if (savedInstanceState != null) dismiss();
        mRoot = inflater.inflate(R.layout.dialog_ad, container, false);

        initViews(mRoot);
        initData();

        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With cancelling off, back presses and outside touches leave the dialog up, so the
        // buttons and the close icon are the ways out here.
        setCancelable(false);        // 不可取消;
        getDialog().getWindow().setLayout(SizeUtils.dp2px(321), SizeUtils.dp2px(454));
        // Replaces the default window background, so only what the inflated layout draws is
        // visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initViews(View root) {
        mRlBanner = root.findViewById(R.id.rl_dss_banner);
        mTvLeft = root.findViewById(R.id.tv_dss_confirm);
        mTvRight = root.findViewById(R.id.tv_dss_right);
        mTvTitle = root.findViewById(R.id.tv_dss_title1);
        mTvContent = root.findViewById(R.id.tv_dss_title2);
        mIvClose = root.findViewById(R.id.iv_dns_close);
    }

    private void initData() {
        // The listener runs before dismiss, so it is called while the dialog is still shown.
        mTvLeft.setOnClickListener(v -> {
            mConfirmListener.onClick(v);
            this.dismiss();
        });
        mTvRight.setOnClickListener(v -> {
            mCancelListener.onClick(v);
            this.dismiss();
        });

        // Enlarges the close icon's touch area by 20 dp; debouncing keeps quick repeated taps from
        // calling dismiss again.
        ClickUtils.expandClickArea(mIvClose, SizeUtils.dp2px(20));
        ClickUtils.applySingleDebouncing(mIvClose, v -> dismiss());

        // These reads rely on the Bundle that newInstance always sets.
        String title = getArguments().getString(KEY_TITLE);
        String content = getArguments().getString(KEY_CONTENT);
        String leftBtnTxt = getArguments().getString(KEY_LEFT_BTN_TXT);
        String rightBtnTxt = getArguments().getString(KEY_RIGHT_BTN_TXT);

        mTvTitle.setText(title);
        mTvContent.setText(content);
        mTvLeft.setText(leftBtnTxt);
        mTvRight.setText(rightBtnTxt);

        initBanner();

    }

    private void initBanner() {
        boolean isOpen = KGSManager.Companion.getKGStatus(KGSManager.Companion.getGDT(), Utils.getApp());
        Log.d(TAG, "initNativeAD: banner广告开关: " + isOpen);
        // With the switch off, no banner is requested and the container stays empty.
        if (!isOpen) return;

        // Posting defers the size read until after layout; read directly in onCreateView, the
        // container's width would still be 0.
        mRlBanner.post(() -> {
            ScreenUtils.getAppScreenWidth();
            // The request size is in dp: a 300 dp-wide container asks for 300 by 200, and integer
            // division rounds down, so 301 also gives 200.
            int w = SizeUtils.px2dp(mRlBanner.getWidth());
            // 宽高比 600:400
            int h = w * 400 / 600;
            TT_Banner ttBanner = new TT_Banner();
            // The banner is placed into mRlBanner. Every callback only logs, so a failed load or
            // render leaves the slot empty and the dialog otherwise as it was.
            ttBanner.loadTTBanner(getActivity(), "YOUR_TT_APP_ID", "YOUR_TT_BANNER_ID", w, h, false, mRlBanner, 1, new Banner_API_TT.TTBannerListener() {
                @Override
                public void onError(int code, String msg) {
                    Log.d(TAG, "onError: " + code + " msg: " + msg);
                }

                @Override
                public void onLoad(int type) {
                    Log.d(TAG, "onLoad: " + type);
                }

                @Override
                public void onRenderSuccess() {
                    Log.d(TAG, "onRenderSuccess: ");
                }

                @Override
                public void onRenderFail(String msg, int code) {
                    Log.d(TAG, "onRenderFail: " + msg + " code: " + code);
                }

                @Override
                public void onObClicked(int type) {
                    Log.d(TAG, "onObClicked: ");
                }

                @Override
                public void onObShow(int type) {
                    Log.d(TAG, "onObShow: ");
                }
            });
        });


    }

    private void setConfirmListener(View.OnClickListener listener) {
        mConfirmListener = listener;
    }

    private void setCancelListener(View.OnClickListener listener) {
        mCancelListener = listener;
    }

}

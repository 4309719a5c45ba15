/*
 * Builds the "more" page: a column of setting rows for feedback, rating, about, user agreement and
 * privacy policy, plus two layouts that open help pages. initViews binds and titles the rows, then
 * calls initClicks, which attaches debounced listeners. Each listener opens an in-app web page, an
 * email composer or the app's store page. Two static helpers launch other apps by intent and
 * ignore a failed launch.
 */
package com.dorvalia.desktopwidgets.page.mainpage.fragment.more;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.RomUtils;
import com.dotools.utils.Utilities;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.base.BaseFragment;
import com.dorvalia.desktopwidgets.page.webview.WebViewActivity;
import com.dorvalia.desktopwidgets.widget.SettingItemView;

/**
 * 更多
 */
public class MainMoreFragment extends BaseFragment {

    private static final String TAG = "MainMoreFragment";

    private SettingItemView mSivFavorite;
    private SettingItemView mSivFeedback;
    private SettingItemView mSivPraise;
    private SettingItemView mSivAbout;
    private SettingItemView mSivAgreement;
    private SettingItemView mSivPolicy;
    private RelativeLayout mRlSetting;
    private RelativeLayout mRlFix;

    public static MainMoreFragment newInstance() {
        return new MainMoreFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_main_more, container, false);
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    protected void initViews(View root) {
        mSivFavorite = root.findViewById(R.id.siv_fmm_favorite);
        mSivFeedback = root.findViewById(R.id.siv_fmm_feedback);
        mSivPraise = root.findViewById(R.id.siv_fmm_praise);
        mSivAbout = root.findViewById(R.id.siv_fmm_about);
        mSivAgreement = root.findViewById(R.id.siv_fmm_agreement);
        mSivPolicy = root.findViewById(R.id.siv_fmm_privacy);
        mRlSetting = root.findViewById(R.id.rl_fmm_setting);
        mRlFix = root.findViewById(R.id.rl_fmm_fix);

        // The favorite row is set up like the others but hidden, so it takes no space in the
        // layout.
        mSivFavorite.setSwitchStatus(false);
        mSivFavorite.setTitle("我的收藏");
        mSivFavorite.showBottomDivider(true);
        mSivFavorite.setVisibility(View.GONE);

        mSivFeedback.setSwitchStatus(false);
        mSivFeedback.setTitle("意见反馈");
        mSivFeedback.showBottomDivider(true);

        mSivPraise.setSwitchStatus(false);
        mSivPraise.setTitle("给个好评");
        mSivPraise.showBottomDivider(true);

        mSivAbout.setSwitchStatus(false);
        mSivAbout.setTitle("关于我们");
        mSivAbout.showBottomDivider(true);

        mSivAgreement.setSwitchStatus(false);
        mSivAgreement.setTitle("用户协议");
        mSivAgreement.showBottomDivider(true);

        mSivPolicy.setSwitchStatus(false);
        mSivPolicy.setTitle("隐私政策");
        mSivPolicy.showBottomDivider(true);

        // onCreateView never calls initClicks, so it runs here, after every row field has been
        // found. Calling it earlier would reach null views.
        initClicks();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initClicks() {
        // Single debouncing drops repeat taps within a short interval, so a fast double tap opens
        // one screen rather than two.
        ClickUtils.applySingleDebouncing(mSivAgreement, v -> {
            WebViewActivity.actionStart(getActivity(), "http://site.example/xieyi-bb", "用户协议");
        });

        ClickUtils.applySingleDebouncing(mSivPolicy, v -> {
            WebViewActivity.actionStart(getActivity(), "http://site.example/yinsi-bb", "隐私政策");
        });

        ClickUtils.applySingleDebouncing(mSivAbout, v -> {
            WebViewActivity.actionStart(getActivity(), "https://docs.example/widgets/2387043", "关于我们");
        });

        ClickUtils.applySingleDebouncing(mSivFeedback, v -> {
            // Builds a one-line description from the app name, a fixed version label, the device
            // maker and the Android release, then hands it to sendEmail with the feedback address.
            // For example, a maker "Maker" on Android 12 gives "<app name>(v1.1.1);Maker(12);".
            String appInfo = getString(R.string.app_name) + "(v1.1.1);"
                    + Build.MANUFACTURER +"("+Build.VERSION.RELEASE+");";
            Utilities.sendEmail(requireContext(),"feedback@mail.example",appInfo);
        });

        ClickUtils.applySingleDebouncing(mSivPraise, v -> {
            navToMarketRate(getContext());
        });

        ClickUtils.applySingleDebouncing(mRlSetting, v -> {
            WebViewActivity.actionStart(getActivity(), "https://docs.example/widgets/2387150", "如何设置小组件");
        });

        ClickUtils.applySingleDebouncing(mRlFix, v -> {
            WebViewActivity.actionStart(getActivity(), "https://docs.example/widgets/2387151", "小组件校准");
        });
    }

    @Override
    public void initImmersionBar() {

    }

    /**
     * Starts one fixed activity of another app through an explicit component, with a boolean extra
     * and the VIEW action. NEW_TASK allows a non-activity context to start it, and CLEAR_TOP
     * clears any activities above an existing instance in its task. Any exception, such as the app
     * not being installed, is caught and ignored, so the call then does nothing.
     */
    public static void toWeChatScanDirect(Context context) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
            intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction("android.intent.action.VIEW");
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }
    /**
     * Opens this package's store page through a market: URI. On that vendor's ROM the intent is
     * pinned to the vendor's own store package. NEW_TASK lets a non-activity context start it.
     * Without a store that can open it, nothing happens.
     */
    public static void navToMarketRate(Context context) {
        // The store query uses this context's package name, so it points at the app that is
        // actually running.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (RomUtils.isXiaomi()){
            intent.setPackage("com.xiaomi.market");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {

        }
    }

}

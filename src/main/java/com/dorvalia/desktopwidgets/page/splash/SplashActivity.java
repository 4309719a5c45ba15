/*
 * Launch screen that records the first-use time, gets privacy-policy consent, then shows either a
 * countdown splash or a full-screen ad before opening MainActivity. On first launch
 * AgreementDialog appears. Accepting initializes analytics and ads and continues through a
 * permission check to showsp, while declining exits the app. showsp picks the countdown splash
 * when the full-screen video switch is on; otherwise it polls ad SDK initialization with a limited
 * number of retries. Every exit path goes through jumpWhenCanClick. That method, together with
 * onResume and onPause, uses canJumpImmediately so navigation happens only while the screen is in
 * the foreground.
 */
package com.dorvalia.desktopwidgets.page.splash;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.AppUtils;
import com.dotools.privacy.AgreementDialog;
import com.dotools.toutiaolibrary.TTManagerHolder;
import com.dotools.umlibrary.UMPostUtils;
import com.dtbus.ggs.KGSManager;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.vallelia.news.splashlibrary.callback.SplashCallBack;
import com.vallelia.news.splashlibrary.view.SplashView;
import com.vallelia.news.splashlibrary.view.SplashViewBuilder;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.page.mainpage.activity.MainActivity;
import com.dorvalia.desktopwidgets.sp.SPManager;
import com.dorvalia.desktopwidgets.util.Utils;
import com.tools.permissions.library.DOPermissions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends FragmentActivity implements DOPermissions.DOPermissionsCallbacks {

    /**
     * 广告容器
     */
    private FrameLayout mAdContainer;

    /**
     * isShowed keeps the ad-polling runnable from being posted twice. When isIcon is false,
     * jumpWhenCanClick finishes without starting MainActivity.
     */
    private boolean isShowed = false, isIcon = true;
    private SplashView idoSplash;
    /**
     * mHandler only delays the agreement dialog. handler drives both the ad polling and the
     * countdown.
     */
    private Handler mHandler, handler;
    private ImageView imgLogo;
    private TextView splashSkip;
    private String[] pers = new String[]{};
    /**
     * Countdown seconds shown on the skip button of the half-screen splash.
     */
    private int time = 2;

    private Runnable runnableHalfSplash = null;
    private boolean isShowHalfSplash = false;

    /**
     * Acts as a two-step gate. A jump request while it is false only sets it, and the next request
     * navigates. onResume sets it and onPause clears it.
     */
    public boolean canJumpImmediately = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        mAdContainer = findViewById(R.id.container);
        imgLogo = findViewById(R.id.logo_icon);
        splashSkip = findViewById(R.id.splash_skip);

        mHandler = new Handler();
        handler = new Handler();

        // A stored value of -1 means unset, so the first-use time is written only once.
        if (SPManager.INSTANCE.getFirstUseTime() == -1) {
            SPManager.INSTANCE.setFirstUseTime(System.currentTimeMillis());
        }

        if (getIntent() != null) {
            // Launch analytics are sent only after the policy has been accepted.
            if (SPManager.INSTANCE.getAgreePolicy()) {
                isIcon = getIntent().getBooleanExtra("isIcon", true);
                Map<String, String> splashmap = new HashMap<>();
                if (isIcon) {
                    splashmap.put("splash", "isIcon");
                } else {
                    splashmap.put("splash", "noIcon");
                }
                UMPostUtils.INSTANCE.onEventMap(this, "flash_show_in_app", splashmap);
                UMPostUtils.INSTANCE.onEvent(this, "splash_activity_create");
            }
        }

        // Builds the ad view and the polling runnable before either branch runs, because showsp
        // may post that runnable.
        creat();

        if (!SPManager.INSTANCE.getAgreePolicy()) {
            AgreementDialog dialog = new AgreementDialog(this, getString(R.string.welcome_dialog_notice));
            dialog.setOkClick(new AgreementDialog.OnBtnClickListener() {
                @Override
                public void onOkClick() {
                    SPManager.INSTANCE.setAgreePolicy(true);
                    isIcon = getIntent().getBooleanExtra("isIcon", true);
                    //开始申请权限
                    Utils.initUM();
                    Utils.initAD(SplashActivity.this);
                    initPermissionAndShowSplash();
                    UMPostUtils.INSTANCE.submitPolicyGrant(getApplication(), true);
                }

                @Override
                public void onUnOKClick() {
                    UMPostUtils.INSTANCE.submitPolicyGrant(getApplication(), false);
                    AppUtils.exitApp();
                }
            });
            // The dialog is shown 300 ms after creation rather than synchronously in onCreate.
            mHandler.postDelayed(() -> dialog.show(), 300);
        } else {
            showsp();
        }
    }

    private void initPermissionAndShowSplash() {
        // Runtime permissions exist only from API 23. Older devices go straight to the splash.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (DOPermissions.getInstance().hasPermission(SplashActivity.this, pers)) {
                showsp();
            } else {
                DOPermissions.getInstance().getPermissions(this, "", 11, pers);
            }
        } else {
            showsp();
        }
    }

    private void showsp() {
        // When this switch is on, the countdown splash is shown instead of the ad. Otherwise
        // isShowed limits ad polling to a single start.
        if (KGSManager.Companion.getKGStatus(KGSManager.Companion.getFULLSCREEN_VIDEO(), this)) {
            showHalfSplashImg();
        } else {
            if (!isShowed) {
                isShowed = true;
                handler.postDelayed(runnable, 300L);
            }
        }
    }

    /**
     * 显示半屏闪屏
     */
    private void showHalfSplashImg() {
        try {
            isShowHalfSplash = true;
            imgLogo.setVisibility(View.VISIBLE);
            splashSkip.setVisibility(View.VISIBLE);
            // With time at 2, the button shows "跳过 2". The first run drops it to 1 and reposts
            // after 1000 ms. The next run sees 1 and jumps, so the splash lasts about one second.
            splashSkip.setText("跳过 " + time);
            splashSkip.setOnClickListener(view -> {
                // Disabling the button and removing the pending countdown keeps a tap from
                // triggering a second jump.
                splashSkip.setEnabled(false);
                handler.removeCallbacks(runnableHalfSplash);
                jumpWhenCanClick();
            });
            this.runnableHalfSplash = () -> {
                if (time == 1) {
                    handler.removeCallbacks(runnableHalfSplash);
                    jumpWhenCanClick();
                } else {
                    time--;
                    splashSkip.setText("跳过 " + time);
                    handler.postDelayed(runnableHalfSplash, 1000);
                }
            };
            handler.post(runnableHalfSplash);
        } catch (Exception e) {
            e.printStackTrace();
            jumpWhenCanClick();
        }
    }

    private void creat() {
        initRunnable();
        // The ad fills mAdContainer. onShow does nothing, while success, failure, skip and click
        // all route to jumpWhenCanClick.
        idoSplash = new SplashViewBuilder(this)
                .setViewGroup(mAdContainer)
                .setTtAppId("YOUR_TT_APP_ID")
                .setTtNativePosID("YOUR_TT_NATIVE_POS_ID")
                .setIsShowIcon(false)
                .setIsFullShow(true)
                .setClickEyePosition(1)
                .setCallBack(new SplashCallBack() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onSuccess() {
                        jumpWhenCanClick();
                    }

                    @Override
                    public void onFailed() {
                        jumpWhenCanClick();
                    }

                    @Override
                    public void onSkip() {
                        jumpWhenCanClick();
                    }

                    @Override
                    public void onClick() {
                        jumpWhenCanClick();
                    }
                })
                .creat();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses are not passed to the superclass, so its default back handling is
        // skipped while the splash is up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void jumpWhenCanClick() {
        // For example, after an ad click takes the user away, onPause clears the flag and a later
        // callback only sets it. The following onResume then performs the jump.
        if (canJumpImmediately) {
            if (isIcon) {
                Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                mainIntent.putExtra("isSplash", true);
                mainIntent.putExtra("isShowHalfSplash", isShowHalfSplash);
                startActivity(mainIntent);
            }
            this.finish();
        } else {
            canJumpImmediately = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Completes a jump that was requested while the activity was paused.
        if (canJumpImmediately) {
            jumpWhenCanClick();
        }
        canJumpImmediately = true;
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While in the background, a jump request only re-arms the gate instead of navigating.
        canJumpImmediately = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result goes to DOPermissions. Both the granted and denied callbacks below continue
        // to showsp, so the splash proceeds either way.
        DOPermissions.getInstance().setRequestPermission(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        showsp();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showsp();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Any non-default font scale is reset through getResources.
        if (newConfig.fontScale != 1.0f) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Keeps the splash at the default configuration, including font scale 1, whatever the
        // system font setting.
        if (resources.getConfiguration().fontScale != 1.0f) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        }
        return resources;
    }

    private Runnable runnable = null;
    /**
     * Number of failed ad-initialization checks so far, compared against 5 below.
     */
    private int count = 0;
    /**
     * 等待广告初始化，重试 5 次后直接跳转
     */
    private void initRunnable() {
        // Built once, so repeated calls keep the same runnable and retry count.
        if (runnable == null) {
            runnable = () -> {
                if (TTManagerHolder.getInitSuccess()) {
                    idoSplash.show();
                } else {
                    // If initialization never succeeds, five retries at 300 ms follow the first
                    // check, and the sixth check gives up. Setting the flag first makes
                    // jumpWhenCanClick navigate immediately.
                    if (count >= 5) {
                        canJumpImmediately = true;
                        jumpWhenCanClick();
                    } else {
                        count++;
                        handler.postDelayed(runnable, 300L);
                    }
                }
            };
        }
    }
}

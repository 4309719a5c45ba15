/*
 * Hosts the app's three main tabs in a ViewPager2 whose pages are switched only from BottomView.
 * It makes sure MainService is running on every resume. One second after creation it prompts for
 * location permission if missing and then requests it. Both onCreate and onNewIntent call
 * showHalfSplash, which shows an interstitial ad when the launching intent carries
 * isShowHalfSplash=true.
 */
package com.dorvalia.desktopwidgets.page.mainpage.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.dotools.utils.PopwindowsManager;
import com.gyf.immersionbar.ImmersionBar;
import com.dorvalia.desktopwidgets.InteractionADUtils;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.base.BaseActivity;
import com.dorvalia.desktopwidgets.page.mainpage.fragment.more.MainMoreFragment;
import com.dorvalia.desktopwidgets.page.mainpage.fragment.wallpapers.MainWallpaperFragment;
import com.dorvalia.desktopwidgets.page.mainpage.fragment.widgets.MainWidgetFragment;
import com.dorvalia.desktopwidgets.service.MainService;
import com.dorvalia.desktopwidgets.widget.BottomView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";
    private ViewPager2 mViewPager;
    private BottomView mBottomView;

    private VPAdapter mVpAdapter;

    /**
     * Created with the main thread's looper because the field initializer runs when the activity
     * is constructed. The delayed prompt therefore runs on the UI thread.
     */
    Handler mHandler = new Handler();
    /**
     * Keeps its last value when getIntent() returns null in showHalfSplash.
     */
    private boolean isShowHalfSplash = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        showHalfSplash();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .init();

        // Checked on each resume, so the service is restarted if it was stopped while the activity
        // was in the background.
        startMainFGService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the location prompt if it has not been posted yet.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void initViews() {
        mViewPager = findViewById(R.id.vp_am);
        mBottomView = findViewById(R.id.bv_am);
        initClicks();
    }

    @Override
    protected void initData() {
        mVpAdapter = new VPAdapter(this);
        mViewPager.setAdapter(mVpAdapter);
        // Swiping is disabled, so pages change only through the bottom bar. Passing false to
        // setCurrentItem jumps without the scroll animation.
        mViewPager.setUserInputEnabled(false);
        mBottomView.setItemClickListener(position -> mViewPager.setCurrentItem(position, false));

        // After one second, the prompt appears only when the location permissions are not granted.
        // The prompt's button closes the popup and then starts the system request.
        mHandler.postDelayed(() -> {
            if (!PermissionUtils.isGranted(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                PopwindowsManager.getInstance().showPermissionPopWin(this,
                        "部分小组件需要用到定位权限以便得到用户所在城市，请同意授权位置权限！",
                        () -> {
                            PopwindowsManager.getInstance().dismissPermissionPopWin();
                            initPermissions();
                        });
            }
        }, 1000L);

    }

    @Override
    protected void initClicks() {

    }

    private void startMainFGService() {
        if (!ServiceUtils.isServiceRunning(MainService.class)) {
            MainService.actionStart(this);
        }
    }

    /**
     * 这里请求权限
     */
    private void initPermissions() {
        // The grant or denial result is only logged. Widgets that need location have to check the
        // permission themselves.
        PermissionUtils.permission(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        Log.d(TAG, "onGranted: ");
                    }

                    @Override
                    public void onDenied() {
                        Log.d(TAG, "onDenied: ");
                    }
                }).request();
    }

    /**
     * Creates the widget, wallpaper and more fragments once, in that tab order, and createFragment
     * returns those same instances by position (0, 1, 2).
     */
    private static class VPAdapter extends FragmentStateAdapter {
        private List<Fragment> fragmentList = new ArrayList<>();
        private WeakReference<MainActivity> reference;

        public VPAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
            reference = new WeakReference<>((MainActivity) fragmentActivity);

            fragmentList.add(MainWidgetFragment.newInstance());
            fragmentList.add(MainWallpaperFragment.newInstance());
            fragmentList.add(MainMoreFragment.newInstance());
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getItemCount() {
            return fragmentList.size();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so showHalfSplash reads the new intent's extras rather than the one
        // the activity was first created with.
        setIntent(intent);
        showHalfSplash();
    }

    private void showHalfSplash() {
        if (getIntent() != null) {
            // The extra defaults to false when absent. For example, a first launch with true shows
            // the ad, and a later new intent without the extra sets the flag back to false, so no
            // ad is shown.
            isShowHalfSplash = getIntent().getBooleanExtra("isShowHalfSplash", false);
        }
        if (isShowHalfSplash) {
            Log.e("aabb", "showHalfInteraction");
            InteractionADUtils.INSTANCE.showHalfInteraction(this,
                    TAG,
                    "YOUR_HALF_INTERACTION_AD_ID");
        }
    }
}

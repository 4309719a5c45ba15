package com.dorvalia.desktopwidgets.page.wallpaperpreview;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.base.BaseActivity;
import com.dorvalia.desktopwidgets.util.ad.WallpaperVideoADManager;
import com.dorvalia.desktopwidgets.widget.dialog.ADDialog;
import com.dorvalia.desktopwidgets.widget.dialog.ProgressDialog;
import com.dorvalia.desktopwidgets.widget.dialog.VideoADDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

// 壁纸预览页
public class WallPaperPreviewActivity extends BaseActivity {

    private static final String TAG = "WallPaperPreviewActivit";

    /**
     * Both keys are written by actionStart and read back by initData, so they must match.
     */
    private static final String KEY_IMG_URL = "key_img_url";
    private static final String KEY_INDEX = "key_index";

    private ImageView mIvWallpaper;
    private ImageView mIvClose;
    private Button mBtnConfirm;
    private ViewPager2 mViewPager;

    String mUrl;
    ArrayList<CharSequence> urlList;
    Bitmap mBmpWallpaper;
    VpAdapter mAdapter;

    public WallPaperPreviewActivity() {
    }

    /**
     * index should be a valid position in urlList, since it becomes the pager's starting page.
     */
    public static void actionStart(Context context, ArrayList<CharSequence> urlList, int index) {
        Intent intent = new Intent(context, WallPaperPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putCharSequenceArrayList(KEY_IMG_URL, urlList);
        bundle.putInt(KEY_INDEX, index);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * initViews runs first because initData sets the adapter on mViewPager, which initViews looks
     * up.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    /**
     * The bars are hidden again on every resume, so they stay hidden after the user comes back
     * from another screen such as the launcher.
     */
    @Override protected void onResume() {
        super.onResume();
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
    }

    @Override protected void initViews() {
        mIvWallpaper = findViewById(R.id.iv_awp_wallpaper);
        mIvClose = findViewById(R.id.iv_awp_close);
        mBtnConfirm = findViewById(R.id.btn_awp_confirm);
        mViewPager = findViewById(R.id.vp_awp);

        // Click handlers are attached here, once the views have been found. onCreate does not call
        // initClicks itself.
        initClicks();
    }

    /**
     * This requires the extras written by actionStart. Without them, bundle and urlList are null
     * and the calls below throw.
     */
    @Override protected void initData() {
        Bundle bundle = getIntent().getExtras();

        urlList = bundle.getCharSequenceArrayList(KEY_IMG_URL);
        int index = bundle.getInt(KEY_INDEX);
        Log.d(TAG, "initData: " + urlList.size() + " " + index);

        mAdapter = new VpAdapter(WallPaperPreviewActivity.this, generateFragments(urlList));
        mViewPager.setAdapter(mAdapter);
        // The start page is set after the adapter is attached. With five URLs and index 2, the
        // pager opens on the third image.
        mViewPager.setCurrentItem(index);
    }

    /**
     * Fragments are created in list order, so page p shows urlList.get(p), which the confirm
     * handler relies on. An empty list gives a pager with no pages.
     */
    private static List<Fragment> generateFragments(ArrayList<CharSequence> urlList) {
        List<Fragment> fragments = new ArrayList<>(urlList.size());

        for (CharSequence url : urlList) {
            fragments.add(WallPaperPreviewFragment.newInstance(url.toString()));
        }

        return fragments;
    }

    @Override protected void initClicks() {
        // Single debouncing drops rapid repeat taps, so one tap starts at most one close or apply
        // flow.
        ClickUtils.applySingleDebouncing(mIvClose, view -> {
            finish();
        });
        ClickUtils.applySingleDebouncing(mBtnConfirm, view -> {
            int currentItem = mViewPager.getCurrentItem();
            String url = urlList.get(currentItem).toString();

            Log.d(TAG, "initClicks: 壁纸url: " + url);
            // The ad check comes first, and on either branch the wallpaper is applied only through
            // showProgress.
            if(WallpaperVideoADManager.INSTANCE.needShowVideoAd()){
                showVideoADDialog(url);
            } else {
                showProgress(url);
            }
        });
    }

    /**
     * The success dialog's first button has an empty listener, and the second sends the user to
     * the home screen through pressHome.
     */
    private void showADDialog() {
        ADDialog dialog = ADDialog.newInstance("恭喜应用成功",
                                               "",
                                               "确定",
                                               "查看桌面",
                                               v -> {},
                                               v -> {
                                                   pressHome();
                                               });

        if (dialog != null) {
            dialog.show(getSupportFragmentManager(), "addialog");
        }
    }

    /**
     * The apply flow starts only from the completion callback. If the ad dialog closes without
     * completing, no wallpaper is set.
     */
    private void showVideoADDialog(String url) {
        VideoADDialog videoADDialog = VideoADDialog.newInstance("提示",
                                                                "观看视频可应用更多壁纸");
        videoADDialog.setListener(new VideoADDialog.VideoCompleteListener() {
            @Override
            public void onVideoComplete(VideoADDialog dialog) {
                WallpaperVideoADManager.INSTANCE.record();
                showProgress(url);
            }
        });
        videoADDialog.show(getSupportFragmentManager(), "videoaddialog");
    }

    /**
     * On cancel, the dialog is only dismissed. The running load is not disposed, so the wallpaper
     * can still be applied.
     */
    private void showProgress(String url) {
        ProgressDialog progressDialog = ProgressDialog.newInstance("正在应用新皮肤", new ProgressDialog.CancelListener() {
            @Override
            public void onCancel(ProgressDialog progressDialog) {
                progressDialog.dismiss();
            }
        });
        // The progress is a fixed 50 set before the dialog is shown, and nothing updates it later.
        progressDialog.setProgress(50);

        // Glide's get() blocks, so the source must stay off the main thread. The first
        // subscribeOn(io) is nearest the source, so it decides where this block runs. The second
        // subscribeOn(mainThread) only sets where subscription runs above it, which places
        // doOnSubscribe, and so the dialog show, on the main thread. The bitmap is requested at
        // 1080 by 1920.
        Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> {
                      Bitmap bmp = Glide.with(Utils.getApp())
                              .asBitmap()
                              .load(url)
                              .into(1080, 1920)
                              .get();
                      // The wallpaper is set before onNext, so the success path starts only after
                      // setWallpaper has returned, and a failed set takes the error path.
                      setWallpaper(bmp, true);
                      emitter.onNext(bmp);
                  })
                  .subscribeOn(Schedulers.io())
                  .doOnSubscribe(disposable -> progressDialog.show(getSupportFragmentManager(), "progress"))
                  .subscribeOn(AndroidSchedulers.mainThread())
                  .observeOn(AndroidSchedulers.mainThread())
                  .delay(2000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                  .subscribe(new Consumer<Bitmap>() {
                      @Override
                      public void accept(Bitmap bitmap) throws Throwable {
                          // Because of delay(2000), this runs about two seconds after the
                          // wallpaper was set, so the progress dialog stays up at least that long.
                          // A screen closed in the meantime takes no more callbacks.
                          if (isDestroyed()) {
                              return;
                          }
                          if (progressDialog != null) {
                              progressDialog.dismiss();
                          }
                          WallpaperVideoADManager.INSTANCE.record();
                          showADDialog();
                          umFunc("HuanBiZhiChengGong", "HuanBiZhiChengGong");
                      }
                  }, new Consumer<Throwable>() {
                      @Override
                      public void accept(Throwable throwable) throws Throwable {
                          // Any exception thrown inside the emitter ends here, including a failed
                          // Glide load or setWallpaper. The dialog is closed and nothing else is
                          // shown.
                          Log.d(TAG, "accept: " + throwable.getLocalizedMessage());
                          if (isDestroyed()) {
                              return;
                          }
                          if (progressDialog != null) {
                              progressDialog.dismiss();
                          }
                      }
                  });
    }

    /**
     * This runs on the io thread inside the emitter. On API 24 and above, the overload with a null
     * crop hint applies the whole bitmap and allows backup. Older versions use the single-argument
     * setBitmap.
     */
    private void setWallpaper(Bitmap wallpaperBitmap, boolean highQuality) throws IOException {
        try {
            WallpaperManager wallpaper = (WallpaperManager) getSystemService(WALLPAPER_SERVICE);

            if (wallpaper != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    wallpaper.setBitmap(wallpaperBitmap, null, true);
                } else {
                    wallpaper.setBitmap(wallpaperBitmap);
                }
                Log.i("xzy", "wallpaper not null");
            }
        } catch (IOException e) {
            // An IOException is logged and passed on, so the caller takes its error path.
            Log.e(TAG, "Failed to set wallpaper: " + e);
            throw e;
        }
    }

    /**
     * The home-category intent with NEW_TASK brings up the launcher. This activity is not finished
     * and stays in its task.
     */
    private void pressHome() {
        Intent startHomeIntent = new Intent(Intent.ACTION_MAIN);
        startHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startHomeIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(startHomeIntent);
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_wallpaper_preview;
    }

    /**
     * Hands out the prebuilt fragments by position, and its item count equals the list size, so
     * pages map one-to-one onto urlList.
     */
    public static class VpAdapter extends FragmentStateAdapter {

        List<Fragment> fragmentList;
        public VpAdapter(FragmentActivity fragmentActivity, List<Fragment> fragmentList) {
            super(fragmentActivity);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment createFragment(int position) {
            // Returns the instance already held in the list, not a new fragment.
            return fragmentList.get(position);
        }

        @Override
        public int getItemCount() {
            return fragmentList.size();
        }
    }
}

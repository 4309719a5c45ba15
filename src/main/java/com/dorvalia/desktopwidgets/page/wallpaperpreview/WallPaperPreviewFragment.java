/*
 * Shows one wallpaper image. newInstance stores the URL in the fragment's arguments, and
 * onCreateView inflates the layout, finds the ImageView and then loads that URL into it with
 * Glide.
 */
package com.dorvalia.desktopwidgets.page.wallpaperpreview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.base.BaseFragment;

public class WallPaperPreviewFragment extends BaseFragment {

    private static final String TAG = "WallPaperPreviewFragmen";

    private static final String KEY_IMG_URL = "key_img_url";
    private ImageView mIvWallpaper;

    private String mUrl;
    Bitmap mBmpWallpaper;

    public static WallPaperPreviewFragment newInstance(String url) {
        WallPaperPreviewFragment fragment = new WallPaperPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_IMG_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mRoot is inherited from BaseFragment and is what this method returns.
        mRoot = inflater.inflate(R.layout.fragment_wallpaper_preview, container, false);
        // The view lookup must come first, because initData loads the image into mIvWallpaper.
        initViews(mRoot);
        initData();

        return mRoot;
    }

    @Override protected void initViews(View root) {
        mIvWallpaper = root.findViewById(R.id.iv_awp_wallpaper);
    }

    @Override protected void initData() {
        Bundle bundle = getArguments();
        // The arguments come from newInstance. A fragment made any other way has null arguments
        // and throws here.
        mUrl = bundle.getString(KEY_IMG_URL);

        if (mUrl != null) {
            // With the application context, the request is not tied to this fragment's lifecycle.
            // With DiskCacheStrategy.NONE, the image is never written to or read from the disk
            // cache.
            Glide.with(Utils.getApp())
                    .load(mUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(mIvWallpaper);
        }
    }

    @Override
    public void initImmersionBar() {

    }

    @Override protected void initClicks() {

    }

}

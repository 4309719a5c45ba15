/*
 * Shows one category's wallpaper thumbnails in a three-column grid. newInstance stores the
 * category bean in the fragment arguments, and initData reads it back and gives its image list to
 * RvAdapter. Tapping a thumbnail opens WallPaperPreviewActivity with every image URL of this page
 * and the tapped position. RvAdapter loads each thumbnail with Glide at a fixed size with rounded
 * corners, and shows a badge view when the item's flag equals 1.
 */
package com.dorvalia.desktopwidgets.page.mainpage.fragment.wallpapers.pagerfragment;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.base.BaseFragment;
import com.dorvalia.desktopwidgets.http.response.SkinListNewResp;
import com.dorvalia.desktopwidgets.page.wallpaperpreview.WallPaperPreviewActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WallpaperPagerFragment extends BaseFragment {
    private static final String TAG = "WallpaperPagerFragment";

    private static final String KEY_BEAN = "key_bean";

    private RecyclerView mRecyclerView;
    private RvAdapter mRvAdapter;

    public static WallpaperPagerFragment newInstance(SkinListNewResp.DataBean.ListBean bean) {
        Bundle args = new Bundle();
        // Keeping the bean in the arguments means the framework restores it when it recreates the
        // fragment. The bean must therefore be Serializable.
        args.putSerializable(KEY_BEAN, bean);
        WallpaperPagerFragment fragment = new WallpaperPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_wallpaper_pager, container, false);
        // Must precede initData, which configures mRecyclerView.
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    protected void initViews(View root) {
        mRecyclerView = root.findViewById(R.id.rv_fwp);
    }

    @Override
    protected void initData() {
        // Requires creation through newInstance, because the arguments and the bean are used
        // without null checks.
        SkinListNewResp.DataBean.ListBean bean = (SkinListNewResp.DataBean.ListBean) getArguments().getSerializable(KEY_BEAN);
        Log.d(TAG, "initData: " +  bean);

        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRvAdapter = new RvAdapter();
        mRvAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                SkinListNewResp.DataBean.ListBean.ListBean1 bean = (SkinListNewResp.DataBean.ListBean.ListBean1) adapter.getData().get(position);
                // convertData maps the whole adapter list, so the position indexes the same item
                // in both lists. For example, tapping item 4 of 9 passes nine URLs and position 4.
                WallPaperPreviewActivity.actionStart(getActivity(), convertData(mRvAdapter.getData()), position);
            }
        });
        mRecyclerView.setAdapter(mRvAdapter);
        // setNewInstance replaces the adapter's data with the category's list and redraws the
        // grid.
        mRvAdapter.setNewInstance(bean.getList());
    }

    /**
     * Builds one entry per item, in the same order, holding only the image URL. An empty list
     * gives an empty ArrayList.
     */
    private ArrayList<CharSequence> convertData(List<SkinListNewResp.DataBean.ListBean.ListBean1> list) {
        ArrayList<CharSequence> listImg = new ArrayList<>(list.size());
        for (SkinListNewResp.DataBean.ListBean.ListBean1 bean : list) {
            listImg.add(bean.getImg());
        }
        return listImg;
    }


    private void setWallpaper(final Bitmap bitmap, final boolean crop) {
        try {
            WallpaperManager wallpaperManager = (WallpaperManager) getActivity()
                    .getSystemService(Context.WALLPAPER_SERVICE);
            if (wallpaperManager != null) {
                //调用系统方法进行壁纸的设置
                wallpaperManager.setBitmap(bitmap);
                Log.i("xzy", "wallpaper not null");
                ToastUtils.showShort("设置壁纸成功!");
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to set wallpaper: " + e);
        }
    }

    @Override
    protected void initClicks() {

    }

    @Override
    public void initImmersionBar() {

    }


    /**
     * Binds each image item to the item_rv_bg layout: the thumbnail goes into iv_ibg and the badge
     * into iv_ibg_new.
     */
    private static class RvAdapter extends BaseQuickAdapter<SkinListNewResp.DataBean.ListBean.ListBean1, BaseViewHolder> {
        public RvAdapter() {
            this(R.layout.item_rv_bg);
        }

        public RvAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder,
                               SkinListNewResp.DataBean.ListBean.ListBean1 bean) {
            ImageView icon = holder.getView(R.id.iv_ibg);
            ImageView iconNew = holder.getView(R.id.iv_ibg_new);

            RequestOptions options = new RequestOptions();
            // Sizes go through dp2px, so they scale with screen density. At density 2, the target
            // is 350x460 px and the corner radius is 36 px.
            options.override(SizeUtils.dp2px(175), SizeUtils.dp2px(230));
            // CenterCrop runs before RoundedCorners, so the corners are rounded on the final
            // cropped frame.
            RequestOptions transformation = options
                    .transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(18)));
            // Loading with the application context ties the request to the app, not to this
            // fragment. DiskCacheStrategy.ALL caches both the source and the transformed image,
            // and a failed load shows bg_skin_default.
            Glide.with(Utils.getApp()).load(bean.getImg()).apply(transformation)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.bg_skin_default)
                    .into(icon);

            // The badge appears only when gFlag is exactly 1. The else branch must set GONE
            // explicitly, because holders are recycled and would otherwise keep a previous item's
            // visible badge.
            if (bean.getGFlag() == 1) {
                iconNew.setVisibility(View.VISIBLE);
            } else {
                iconNew.setVisibility(View.GONE);
            }
        }
    }
}

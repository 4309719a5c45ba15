/*
 * Shows every icon of one series in a five-column grid. Opening an icon hands its URL to
 * ReplaceIconActivity and closes this screen. actionStart packs the category name, series name and
 * series id into one Bundle. initData reads them back, sets the titles, and asks IconListVM for
 * the series' icons. The resulting LiveData is observed through IconListObserver, which fills
 * RvAdapter with the returned URL list.
 */
package com.dorvalia.desktopwidgets.page.iconlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.base.BaseActivity;
import com.dorvalia.desktopwidgets.http.response.IconListResp;
import com.dorvalia.desktopwidgets.page.replaceicon.ReplaceIconActivity;

import java.lang.ref.WeakReference;

public class IconListActivity extends BaseActivity {
    private static final String TAG = "IconListActivity";

    private static final String KEY_CATEGORY_NAME = "key_category_name";
    private static final String KEY_SERIES_NAME = "key_series_name";
    private static final String KEY_SERIES_ID = "key_series_id";

    /**
     * The three values travel inside one nested Bundle stored under this key, not as separate
     * extras. The activity must therefore be started through actionStart, or getBundleExtra
     * returns null.
     */
    private static final String KEY_BUNDLE = "key_bundle";

    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvSeriesTitle;
    private RecyclerView mRecyclerView;
    private IconListVM mViewModel;

    private String mCategoryName;
    private String mSeriesName;
    private String mSeriesId;

    private RvAdapter mRvAdapter;
    private IconListObserver mIconListObserver;

    public static void actionStart(Context context, String categoryName, String seriesName, String seriesId) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CATEGORY_NAME, categoryName);
        bundle.putString(KEY_SERIES_NAME, seriesName);
        bundle.putString(KEY_SERIES_ID, seriesId);

        Intent intent = new Intent(context, IconListActivity.class);
        intent.putExtra(KEY_BUNDLE, bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume so the pink status bar with dark icons is restored after
        // returning from another screen.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.light_pink_bg)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_icon_list;
    }

    @Override
    protected void initViews() {
        mIvBack = findViewById(R.id.iv_header_back);
        mTvTitle = findViewById(R.id.tv_header_title);
        mTvSeriesTitle = findViewById(R.id.tv_ail_title);
        mRecyclerView = findViewById(R.id.rv_ail);
        initClicks();
    }

    @Override
    protected void initData() {
        // NewInstanceFactory builds a fresh IconListVM on each call. It is not kept in the
        // activity's ViewModelStore, so a recreated activity gets a new one and requests again.
        mViewModel = new ViewModelProvider.NewInstanceFactory().create(IconListVM.class);
        Bundle bundle = getIntent().getBundleExtra(KEY_BUNDLE);

        mCategoryName = bundle.getString(KEY_CATEGORY_NAME);
        mSeriesName = bundle.getString(KEY_SERIES_NAME);
        mSeriesId = bundle.getString(KEY_SERIES_ID);
        mTvTitle.setText(mCategoryName);
        mTvSeriesTitle.setText(mSeriesName);

        mIconListObserver = new IconListObserver(IconListActivity.this);
        // Five icons per row. Vertical scrolling is switched off in the layout manager itself, so
        // the grid never scrolls on its own.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mRvAdapter = new RvAdapter();
        mRvAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Adapter data are plain icon URL strings, so the item at the clicked position is
                // the URL passed on.
                String url = (String) adapter.getData().get(position);
                Log.d(TAG, "onItemClick: 点击: " + position + " url: " + url);
                ReplaceIconActivity.actionStart(IconListActivity.this, url);
                umFunc("XuanZeTuBiao", url);
                // Finishing here means pressing back in ReplaceIconActivity skips this list.
                finish();
            }
        });
        mRecyclerView.setAdapter(mRvAdapter);
        Log.d(TAG, "initData: " + mCategoryName + " sn: " + mSeriesName + " si: " + mSeriesId);
        // Observing with this activity as owner delivers results only while it is at least started
        // and removes the observer on destroy.
        mViewModel.getIconDetail(mSeriesId).observe(this, mIconListObserver);
    }

    @Override
    protected void initClicks() {
        // Single debouncing ignores rapid repeat taps, so back cannot trigger finish twice in
        // quick succession.
        ClickUtils.applySingleDebouncing(mIvBack, v -> finish());
    }

    /**
     * Binds each icon URL string to an image view. Glide uses the application context, so loads
     * are not tied to this activity's lifecycle.
     */
    private static class RvAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        private int mItemWidth;

        public RvAdapter() {
            this(R.layout.item_icon_list);
        }

        public RvAdapter(int layoutResId) {
            super(layoutResId);
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            ImageView iv = helper.getView(R.id.ivIcon);
            Glide.with(Utils.getApp())
                    .load(item)
                    .into(iv);
        }

        public void setItemWidth(int itemWidth) {
            mItemWidth = itemWidth;
        }
    }

    /**
     * Holds the activity only weakly, so a pending LiveData delivery does not keep a finished
     * activity alive.
     */
    private static class IconListObserver implements Observer<IconListResp> {
        private WeakReference<IconListActivity> reference;

        public IconListObserver(IconListActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void onChanged(@Nullable IconListResp iconListResp) {
            IconListActivity activity = reference.get();
            // a failed request delivers null
            if (activity == null || iconListResp == null) {
                return;
            }
            // setNewInstance replaces the whole list with the response's icons, so repeated
            // results never append duplicates.
            activity.mRvAdapter.setNewInstance(iconListResp.getIcons());
        }
    }
}

/*
 * Shows icon series as a vertical list of groups, and each row holds its own horizontal list of
 * styles with a thumbnail and a count. onCreateView inflates the layout, then initViews finds the
 * RecyclerView, then initData wires it up; that order matters because initData uses that view.
 * initData asks the view model for the index, and on each emitted bean it replaces the outer
 * adapter's data with the bean's list. Tapping a style inside a row opens IconListActivity with
 * that row's group name and the style's name and id.
 */
package com.dorvalia.desktopwidgets.page.mainpage.fragment.icons;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.base.BaseFragment;
import com.dorvalia.desktopwidgets.http.response.IconBean;
import com.dorvalia.desktopwidgets.page.iconlist.IconListActivity;

/**
 * 图标
 */
public class MainIconFragment extends BaseFragment {

    private static final String TAG = "MainIconFragment";

    private MainIconVM mViewModel;

    private RecyclerView mRecyclerView;
    private RvAdapter mAdapter;

    public static MainIconFragment newInstance() {
        return new MainIconFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_main_icon, container, false);
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    protected void initViews(View root) {
        mRecyclerView = root.findViewById(R.id.rv_fmi);
    }

    @Override
    protected void initData() {
        // create is called on the factory directly rather than through ViewModelProvider.get, so
        // the instance is never stored in a ViewModelStore. Each new view builds a fresh view
        // model and with it a fresh request.
        mViewModel = new ViewModelProvider.NewInstanceFactory().create(MainIconVM.class);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mAdapter = new RvAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // getIconIndex starts the request and returns the LiveData. Observing with the view
        // lifecycle owner stops updates once this view is destroyed, even while the fragment
        // itself lives on.
        mViewModel.getIconIndex().observe(getViewLifecycleOwner(), iconBean -> {
            mAdapter.setNewInstance(iconBean.getList());
        });
    }

    @Override
    protected void initClicks() {

    }

    @Override
    public void initImmersionBar() {

    }

    private static class RvAdapter extends BaseQuickAdapter<IconBean.ListBean, BaseViewHolder> {

        public RvAdapter() {
            this(R.layout.item_icon_series);
        }

        public RvAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, IconBean.ListBean item) {
            TextView tvIisSeries = helper.getView(R.id.tv_iis_series);
            RecyclerView rvIis = helper.getView(R.id.rv_iis);

            // convert runs on every bind, including recycled row holders. Each bind therefore
            // installs a new layout manager and sub adapter, replacing whatever the previous item
            // left.
            rvIis.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            SubRvAdapter subRvAdapter = new SubRvAdapter();
            subRvAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    // position indexes the sub adapter's own data, so the style comes from there.
                    // The group name comes from the outer row item captured by this listener.
                    IconBean.ListBean.SeriesBean bean = (IconBean.ListBean.SeriesBean) adapter.getData().get(position);
                    String name = item.getName();
                    String style = bean.getStyle();
                    String id = bean.getId();
                    IconListActivity.actionStart(adapter.getContext(), name, style, id);
                }
            });
            rvIis.setAdapter(subRvAdapter);
            subRvAdapter.setNewInstance(item.getSeries());
            tvIisSeries.setText(item.getName());
        }
    }

    private static class SubRvAdapter extends BaseQuickAdapter<IconBean.ListBean.SeriesBean, BaseViewHolder> {

        public SubRvAdapter() {
            this(R.layout.item_icon_series_sub);
        }

        public SubRvAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, IconBean.ListBean.SeriesBean item) {
            TextView tvSeries = helper.getView(R.id.tvSeries);
            TextView tvSeriesCount = helper.getView(R.id.tvSeriesCount);
            ImageView ivSeriesChild = helper.getView(R.id.rvSeriesChild);

            tvSeries.setText(item.getStyle());
            // The count is turned into text because setText with an int would look it up as a
            // string resource id.
            tvSeriesCount.setText(String.valueOf(item.getCount()));

            // Loading with the application context keeps the request from being tied to this
            // fragment's lifecycle. ALL keeps both the original data and the decoded resource in
            // the disk cache.
            Glide.with(Utils.getApp())
                    .load(item.getImg())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivSeriesChild);
        }
    }
}

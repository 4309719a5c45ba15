/*
 * Shows wallpaper categories as tabs above a swipeable pager with one page per category.
 * onCreateView inflates the layout, looks up the tab layout and pager, then creates the view model
 * and observes its wallpaper response under the view lifecycle owner. Each response becomes a list
 * of WallpaperPagerFragment pages, one per category, which a new VPAdapter serves to the pager.
 * TabLayoutMediator then links the tabs to the pager, and tab i is labelled with category i's type
 * name. initViews must run before initData, because the observer uses both views.
 */
package com.dorvalia.desktopwidgets.page.mainpage.fragment.wallpapers;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.base.BaseFragment;
import com.dorvalia.desktopwidgets.http.response.SkinListNewResp;
import com.dorvalia.desktopwidgets.page.mainpage.fragment.wallpapers.pagerfragment.WallpaperPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class MainWallpaperFragment extends BaseFragment {
    private static final String TAG = "MainWallpaperFragment";

    private TabLayout mTabLayout;
    private ViewPager2 mViewPager;

    private VPAdapter mVpAdapter;

    private MainWallpaperVM mViewModel;

    public static MainWallpaperFragment newInstance() {
        return new MainWallpaperFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_main_wallpaper, container, false);
        // Must precede initData: the observer callback dereferences mTabLayout and mViewPager.
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    protected void initViews(View root) {
        mTabLayout = root.findViewById(R.id.tl_fmw);
        mViewPager = root.findViewById(R.id.vp_fmw);
    }

    @Override
    protected void initData() {
        // The factory builds MainWallpaperVM through its no-argument constructor, and this field
        // is its only holder here.
        mViewModel = new ViewModelProvider.NewInstanceFactory().create(MainWallpaperVM.class);
        subscribeWallpapers();
    }

    private void subscribeWallpapers() {
        // The observer is tied to this fragment's view lifecycle. Every emitted response rebuilds
        // the pager, its callback and the tabs from scratch.
        mViewModel.getWallpapers().observe(getViewLifecycleOwner(), new Observer<SkinListNewResp>() {
            @Override
            public void onChanged(SkinListNewResp resp) {
                // Each ListBean is one category, and its own list holds that category's images.
                // The response is read without null checks, so data and list must be present.
                List<SkinListNewResp.DataBean.ListBean> wallpapers = resp.getData().getList();

                // Pages keep the response order, so index i of the pages, the tabs and the
                // wallpapers list all refer to the same category.
                List<WallpaperPagerFragment> list = new ArrayList<>(wallpapers.size());
                for (int i = 0; i < wallpapers.size(); i++) {
                    list.add(WallpaperPagerFragment.newInstance(wallpapers.get(i)));
                }
                mVpAdapter = new VPAdapter(MainWallpaperFragment.this, list);
                mViewPager.setAdapter(mVpAdapter);
                mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        Log.d(TAG, "onPageSelected: " + position);
                    }
                });

                // With autoRefresh set to true, the mediator rebuilds the tabs when the adapter's
                // data changes. The strategy leaves each tab untitled, so the loop below supplies
                // the text.
                new TabLayoutMediator(mTabLayout, mViewPager, true, new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {

                    }
                }).attach();

                // Tab titles are set after attaching, one per wallpaper category
                for (int i = 0; i < wallpapers.size(); i++) {
                    // getTabAt(i) is non-null here: attach created one tab per adapter item, and
                    // the adapter holds wallpapers.size() items. For example, three categories
                    // give tabs 0 to 2.
                    mTabLayout.getTabAt(i).setText(wallpapers.get(i).getTypename());
                }
            }
        });
    }

    @Override
    protected void initClicks() {

    }

    @Override
    public void initImmersionBar() {

    }

    /**
     * Serves pages that were built ahead of time, instead of constructing them on demand.
     */
    private static class VPAdapter extends FragmentStateAdapter {

        private List<WallpaperPagerFragment> fragmentList;

        public VPAdapter(@NonNull Fragment fragment, List<WallpaperPagerFragment> list) {
            super(fragment);
            this.fragmentList = list;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Returns the list's own instance at that index, so position must lie in [0,
            // getItemCount()).
            return fragmentList.get(position);
        }

        @Override
        public int getItemCount() {
            return fragmentList.size();
        }
    }
}

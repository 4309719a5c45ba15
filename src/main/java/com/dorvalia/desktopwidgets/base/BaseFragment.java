package com.dorvalia.desktopwidgets.base;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.dorvalia.desktopwidgets.util.youmeng.UMUtils;

import java.util.Collections;

/**
 * Subclasses inflate mRoot in onCreateView and call initViews and initData on it. The status bar
 * is set up each time the page comes to the front.
 */
public abstract class BaseFragment extends Fragment {

    protected View mRoot;

    @Override
    public void onResume() {
        super.onResume();
        initImmersionBar();
    }

    protected abstract void initViews(View root);

    protected abstract void initData();

    protected abstract void initClicks();

    public abstract void initImmersionBar();

    /**
     * Counts a use of a function in the analytics, as key with value.
     */
    protected void umFunc(String key, String value) {
        UMUtils.getInstance(requireContext()).funcNum(Collections.singletonMap(key, value));
    }
}

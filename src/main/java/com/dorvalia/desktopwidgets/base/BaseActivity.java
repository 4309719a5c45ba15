package com.dorvalia.desktopwidgets.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dorvalia.desktopwidgets.util.youmeng.UMUtils;

import java.util.Collections;

/**
 * Sets the layout that the subclass names; the subclass calls its initViews, initData and
 * initClicks itself, in the order it needs.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initClicks();

    /**
     * Counts a use of a function in the analytics, as key with value.
     */
    protected void umFunc(String key, String value) {
        UMUtils.getInstance(this).funcNum(Collections.singletonMap(key, value));
    }
}

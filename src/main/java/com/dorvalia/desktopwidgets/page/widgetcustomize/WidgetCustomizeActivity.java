/*
 * Opens the customization screen for one widget. actionStart passes the widget code as an intent
 * extra, and initData maps that code to a fragment placed in rl_awc_container. The two anniversary
 * codes get WidgetCusDaysFrag, which receives the code. The listed calendar, time, note and
 * sentence codes get WidgetCusTextColorFrag, also with the code. PHOTO and any unlisted code get a
 * plain WidgetCusPhotoFrag.
 */
package com.dorvalia.desktopwidgets.page.widgetcustomize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.base.BaseActivity;
import com.dorvalia.desktopwidgets.base.BaseFragment;
import com.dorvalia.desktopwidgets.widget.remoteviews.RemoteViewsEnum;

/**
 * 小组件自定义页, 按组件类型加载对应的 fragment
 */
public class WidgetCustomizeActivity extends BaseActivity {

    private static final String TAG = "WidgetCustomizeActivity";
    public static final String KEY_WIDGET_CODE = "key_widget_code";

    /**
     * The code is read back in initData under the same key.
     */
    public static void actionStart(Context context, int widgetCode) {
        Intent intent = new Intent(context, WidgetCustomizeActivity.class);
        intent.putExtra(KEY_WIDGET_CODE, widgetCode);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_customize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // A missing extra yields NONE, which matches no branch and ends in the photo fallback.
        int widgetCode = getIntent().getIntExtra(KEY_WIDGET_CODE, RemoteViewsEnum.NONE.getCode());
        BaseFragment fragment;
        if (widgetCode == RemoteViewsEnum.DAY_BUNNY.getCode() ||
                widgetCode == RemoteViewsEnum.DAY_HILL.getCode()) {
            fragment = WidgetCusDaysFrag.newInstance(widgetCode);
        } else if (widgetCode == RemoteViewsEnum.PHOTO.getCode()) {
            fragment = new WidgetCusPhotoFrag();
        } else if (widgetCode == RemoteViewsEnum.CALENDAR_GREEN_WHITE.getCode() ||
                widgetCode == RemoteViewsEnum.CALENDAR_RED_FLIP.getCode() ||
                widgetCode == RemoteViewsEnum.CALENDAR_WHITE.getCode() ||
                widgetCode == RemoteViewsEnum.CALENDAR_BLUE_STRIPE.getCode() ||
                widgetCode == RemoteViewsEnum.TIME_HILL.getCode() ||
                widgetCode == RemoteViewsEnum.TIME_LIGHT_GREEN.getCode() ||
                widgetCode == RemoteViewsEnum.TIME_BLACK_FLIP.getCode() ||
                widgetCode == RemoteViewsEnum.TIME_PINK.getCode() ||
                widgetCode == RemoteViewsEnum.NOTE_WOOD.getCode() ||
                widgetCode == RemoteViewsEnum.SENTENCE_BUNNY.getCode() ||
                widgetCode == RemoteViewsEnum.SENTENCE_BW.getCode() ||
                widgetCode == RemoteViewsEnum.SENTENCE_HILL.getCode() ||
                widgetCode == RemoteViewsEnum.SENTENCE_LIGHT_BLUE.getCode()) {
            fragment = WidgetCusTextColorFrag.newInstance(widgetCode);
        } else {
            fragment = new WidgetCusPhotoFrag();
        }
        // replace swaps out any fragment already in the container, including one the fragment
        // manager restored after the activity was recreated, because initData runs on every
        // onCreate.
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_awc_container, fragment).commit();
    }

    @Override
    protected void initClicks() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Status bar settings are applied again on every resume: pink bar, dark icons, and content
        // fitted inside the system windows.
        ImmersionBar.with(this)
                .statusBarColor(R.color.light_pink_bg)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
    }
}

/*
 * Opens one page in a WebView, with a title shown in the header bar. Callers use actionStart,
 * which puts the URL and the title into the intent extras; initData reads them back under the same
 * keys.
 */
package com.dorvalia.desktopwidgets.page.webview;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.base.BaseActivity;

/**
 * Shows a web page under a title bar.
 */
public class WebViewActivity extends BaseActivity {

    private static final String KEY_URL = "key_url";
    private static final String KEY_TITLE = "key_title";

    private WebView mWebView;
    private TextView mTvTitle;
    private ImageView mIvBack;

    public static void actionStart(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in this order because initData and initClicks use the views that initViews finds.
        initViews();
        initData();
        initClicks();
    }

    @Override
    protected void initViews() {
        mWebView = findViewById(R.id.wv_aw);
        mTvTitle = findViewById(R.id.tv_header_title);
        mIvBack = findViewById(R.id.iv_header_back);
    }

    @Override
    protected void initData() {
        mTvTitle.setText(getIntent().getStringExtra(KEY_TITLE));
        // A plain WebViewClient keeps links that the user follows inside this WebView, instead of
        // handing them off to a browser app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }

    @Override
    protected void initClicks() {
        // Back just finishes the page; debouncing ignores quick repeated taps on it.
        ClickUtils.applySingleDebouncing(mIvBack, v -> finish());
    }
}

/*
 * Holds text helpers; its one nested span turns a stretch of text into a link that opens a page in
 * WebViewActivity.
 */
package com.dorvalia.desktopwidgets.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.dorvalia.desktopwidgets.page.webview.WebViewActivity;

public class StringUtil {

    /**
     * A link in text, drawn without underline, that opens its page in WebViewActivity under the
     * given title.
     */
    public static class NoUnderLineSpan extends ClickableSpan {

        private final Context mContext;
        private final String mUrl;
        private final String mTitle;

        public NoUnderLineSpan(Context context, String url, String title) {
            mContext = context;
            mUrl = url;
            mTitle = title;
        }

        @Override
        public void onClick(@NonNull View widget) {
            // Hands the stored URL and title to WebViewActivity, starting it from the stored
            // context.
            WebViewActivity.actionStart(mContext, mUrl, mTitle);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // The superclass sets the link colour and turns the underline on; the next line
            // removes only the underline, so the link colour stays.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}

/*
 * Checks, from a Robolectric test, where a tap led: it takes the started intent from the
 * application's shadow, builds WebViewActivity from that intent, and compares the header text and
 * the WebView's last loaded URL.
 */
package com.dorvalia.desktopwidgets.page.webview;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorvalia.desktopwidgets.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the activity started last is WebViewActivity, which shows the title and loads the url.
 */
public class WebPage {

    public static void assertOpened(String title, String url) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the whole start-up sequence, so the header is filled and the URL load has
        // been issued before the reads below.
        Activity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) page.findViewById(R.id.tv_header_title)).getText().toString());
        // The WebView shadow only records the URL handed to it, so no network is touched.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv_aw)).getLastLoadedUrl());
    }
}

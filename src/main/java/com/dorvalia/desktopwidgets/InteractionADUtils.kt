/*
 * Loads an interstitial ad from whatever activity is passed in, and reports its show, click, skip
 * and load-failure events under event names chosen by the page string. Each call creates a new
 * TT_FullVideo and stores it in the singleton's field, replacing the previous one. A page other
 * than the three listed records no events, although load errors are still logged. Close and
 * completion are ignored, so the calling activity keeps running after the ad.
 */
package com.dorvalia.desktopwidgets

import android.app.Activity
import android.util.Log
import api.ttfullvideo.FullVideo_API_TT
import com.dotools.toutiaolibrary.TT_FullVideo
import com.dotools.umlibrary.UMPostUtils

object InteractionADUtils {
    /**
     * Only ever holds the loader from the most recent call; an earlier instance is dropped when a
     * new one is assigned.
     */
    private var tt: TT_FullVideo? = null

    /**
     * @param cxt
     * @param page  区分统计来源页面
     * 加载半屏插屏广告
     * @param posid 广告ID
     */
    fun showHalfInteraction(
        cxt: Activity,
        page: String,
        posid: String,
    ) {
        tt = TT_FullVideo()
        // The last int is 1 here and 2 in FullVideoActivity; all other arguments except the
        // position ID are the same.
        tt!!.LoadTTFullVideo(
            cxt,
            "YOUR_TT_APP_ID",
            posid,
            1,
            false,
            1,
            object : FullVideo_API_TT.TTFullVideoListener {
                override fun onObShow() {
                    // The when has no else branch, so for example page "TimeActivity" posts
                    // "timer_halfscreen_chaping_show", while a page such as "SplashActivity" posts
                    // nothing.
                    when (page) {
                        "CountDownActivity" -> UMPostUtils.onEvent(
                            cxt,
                            "countdown_halfscreen_chaping_show"
                        )
                        "TimeActivity" -> UMPostUtils.onEvent(cxt, "timer_halfscreen_chaping_show")
                        "MainActivity" -> UMPostUtils.onEvent(cxt, "main_chaping_show")
                    }
                }

                override fun onObVideoBarClick() {
                    when (page) {
                        "CountDownActivity" -> UMPostUtils.onEvent(
                            cxt,
                            "countdown_halfscreen_chaping_click"
                        )
                        "TimeActivity" -> UMPostUtils.onEvent(cxt, "timer_halfscreen_chaping_click")
                        "MainActivity" -> UMPostUtils.onEvent(cxt, "main_chaping_click")
                    }
                }

                // No activity of its own to finish, so closing the ad changes nothing here.
                override fun onObClose() {
                }

                override fun onSkippedVideo() {
                    when (page) {
                        "CountDownActivity" -> UMPostUtils.onEvent(
                            cxt,
                            "countdown_halfscreen_chaping_skip"
                        )
                        "TimeActivity" -> UMPostUtils.onEvent(cxt, "timer_halfscreen_chaping_skip")
                        "MainActivity" -> UMPostUtils.onEvent(cxt, "main_chaping_skip")
                    }
                }

                override fun onVideoComplete() {
                }

                override fun onError(code: Int, message: String) {
                    when (page) {
                        "CountDownActivity" -> UMPostUtils.onEvent(
                            cxt,
                            "countdown_halfscreen_chaping_pullfailed"
                        )
                        "TimeActivity" -> UMPostUtils.onEvent(cxt, "timer_halfscreen_chaping_pullfailed")
                        "MainActivity" -> UMPostUtils.onEvent(cxt, "main_chaping_pullfailed")
                    }
                    // Logged for every page, including pages with no matching event name.
                    Log.e("FullVideoError", "$message--$code")
                }
            })
    }
}

/*
 * Shows a full-screen video ad in an activity that exists for it alone. onCreate shows a loading
 * dialog, sets the shared BaseApp.isFullVideoIng flag and asks a TT_FullVideo to load the ad. The
 * listener dismisses the dialog once the ad appears, reports show, click, skip and load-failure
 * events through UMPostUtils, and finishes the activity when the ad closes or fails. onDestroy
 * releases the loader and clears the flag, so the flag stays true from onCreate until the activity
 * is destroyed.
 */
package com.dorvalia.desktopwidgets

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import api.ttfullvideo.FullVideo_API_TT
import com.dotools.toutiaolibrary.TT_FullVideo
import com.dotools.umlibrary.UMPostUtils
import com.dorvalia.desktopwidgets.app.BaseApp
import com.dorvalia.desktopwidgets.dialog.LoadingDialog

class FullVideoActivity : AppCompatActivity() {
    /**
     * Created in showInteraction and kept so that onDestroy can release it; it is still null if
     * the activity is destroyed before loading starts.
     */
    private var tt: TT_FullVideo? = null
    var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 展示loading
        loadingDialog = LoadingDialog(this,"视频正在加载中,请稍等...")
        loadingDialog!!.show()
        // Cleared in onDestroy, however the activity ends.
        BaseApp.isFullVideoIng = true
        showFullScreenPlanOrigin()
    }

    private fun showFullScreenPlanOrigin() {
        showInteraction("YOUR_TT_FULLVIDEO_POS_ID")
    }

    /**
     * 加载全屏插屏广告
     * @param posid
     */
    private fun showInteraction(posid: String) {
        tt = TT_FullVideo()
        // Same call as in InteractionADUtils.showHalfInteraction, except that this one passes 2 as
        // the last int where that one passes 1.
        tt!!.LoadTTFullVideo(
            this,
            "YOUR_TT_APP_ID",
            posid,
            1,
            false,
            2,
            object : FullVideo_API_TT.TTFullVideoListener {
                override fun onObShow() {
                    // The ad may appear after the activity has begun finishing or after the dialog
                    // is already gone, so dismiss is guarded.
                    if (!isFinishing && loadingDialog != null && loadingDialog!!.isShowing) {
                        loadingDialog?.dismiss()
                    }
                    UMPostUtils.onEvent(applicationContext, "fullscreen_chaping_show")
                }

                override fun onObVideoBarClick() {
                    UMPostUtils.onEvent(applicationContext, "fullscreen_chaping_click")
                }

                override fun onObClose() {
                    // Closing the ad ends the activity, which in turn leads to onDestroy releasing
                    // tt and clearing the flag.
                    finish()
                }

                override fun onSkippedVideo() {
                    UMPostUtils.onEvent(applicationContext, "fullscreen_chaping_skip")
                }

                override fun onVideoComplete() {
                }

                override fun onError(code: Int, message: String) {
                    UMPostUtils.onEvent(applicationContext, "fullscreen_chaping_pullfailed")
                    Log.e("FullVideoError", "$message--$code")
                    // The dismiss and the finish both happen only when the activity is not
                    // finishing and the dialog is still showing.
                    if (!isFinishing && loadingDialog != null && loadingDialog!!.isShowing) {
                        loadingDialog?.dismiss()
                        finish()
                    }
                }
            })
    }


    override fun onResume() {
        super.onResume()
        // Paired with onActivityPause so that UMPostUtils can track time spent on this page.
        UMPostUtils.onActivityResume(this)
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)
    }

    override fun finish() {
        super.finish()
        // Passing 0, 0 suppresses the exit transition, whatever path calls finish.
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (null != tt)
            tt?.onDestroy()
        BaseApp.isFullVideoIng = false
    }
}

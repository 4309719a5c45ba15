/*
 * Runs at process start. It sets a default StrictMode VM policy and pre-initializes UMPostUtils on
 * every launch. The UM SDK, the ad SDK and the ad-config fetch job are started only when SPManager
 * records that the user agreed to the policy. It then attaches a process lifecycle observer
 * configured with a list of activity names, and reports the name of each created or resumed
 * activity to it. The companion flag is set and cleared by FullVideoActivity.
 */
package com.dorvalia.desktopwidgets.app

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.StrictMode
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import com.dotools.umlibrary.UMPostUtils
import com.dorvalia.desktopwidgets.lifecycle.ProcessLifecycleObserver
import com.dorvalia.desktopwidgets.service.fetch_ad_service.FetchADJobService
import com.dorvalia.desktopwidgets.sp.SPManager
import com.dorvalia.desktopwidgets.util.Utils
import com.dorvalia.desktopwidgets.util.youmeng.UMUtils

class BaseApp : Application() {
    // 自定义进程生命周期监听器初始化
    private val lifecycleObserver: ProcessLifecycleObserver by lazy {
        ProcessLifecycleObserver(this).apply {
            // 设置受限的Activity名称
            setLimitName(
                arrayOf(
                    "SplashActivity",
                    "FullVideoActivity",
                    "TTFsEpVkActivity",
                    "TTFsVkActivity",
                    "TTDelegateActivity",
                    "TTLPActivity",
                    "Stub_Standard_Portrait_Activity",
                    "WXEntryActivity"
                )
            )
        }
    }

    fun initSplashProcessLife() {

        // ProcessLifecycleOwner delivers whole-app foreground and background events to this
        // observer, rather than events for each activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)

        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            // Both creation and resume update the name, so returning to an already-created
            // activity also becomes the current name.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                Log.e("onActivityCreated", activity.localClassName)
                lifecycleObserver.setNowShowActivityName(activity.localClassName)
            }

            override fun onActivityResumed(activity: Activity) {
                Log.e("onActivityResumed", activity.localClassName)
                lifecycleObserver.setNowShowActivityName(activity.localClassName)
            }
        })
    }

    override fun onCreate() {
        super.onCreate()

        initUriExpose() // 初始化Uri访问安全策略
        preInitUM()// 预加载UM

        // Checked on each launch; without agreement, only the pre-init above has run.
        if (SPManager.INSTANCE.agreePolicy) {
            Utils.initUM() // 初始化UM
            Utils.initAD(this)// 初始化广告
            FetchADJobService.enqueueWork(this, Intent())// 拉取广告配置
        }
        // Registered whether or not the policy was agreed.
        initSplashProcessLife()
    }

    /**
     * 初始化Uri访问安全策略
     */
    private fun initUriExpose() {
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
    }

    fun preInitUM() {
        UMPostUtils.preInit(this, "YOUR_UMENG_APP_KEY", UMUtils.getUmengChannel(this))
    }

    companion object {
        /**
         * True from FullVideoActivity.onCreate until its onDestroy.
         */
        var isFullVideoIng = false // 全屏视频状态标记
    }
}

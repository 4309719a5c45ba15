// Stand-in for the maker's analytics library (not served): events are only written to the log.
package com.dotools.umlibrary

import android.content.Context
import android.util.Log

/**
 * setDebugLog gates only the resume and pause logging; both inits, events and grants always log.
 */
object UMPostUtils {
    private const val TAG = "UMPostUtils"
    private var debugLog = false

    fun preInit(context: Context, appKey: String, channel: String) {
        Log.d(TAG, "preInit channel=$channel")
    }

    fun init(context: Context, appKey: String, channel: String) {
        Log.d(TAG, "init channel=$channel")
    }

    fun setDebugLog(debug: Boolean) {
        debugLog = debug
    }

    fun onEvent(context: Context, event: String) {
        Log.d(TAG, "event $event")
    }

    fun onEventMap(context: Context, event: String, map: Map<String, String>) {
        Log.d(TAG, "event $event $map")
    }

    fun submitPolicyGrant(context: Context, granted: Boolean) {
        Log.d(TAG, "policy granted=$granted")
    }

    fun onActivityResume(context: Context) {
        if (debugLog) Log.d(TAG, "resume ${context.javaClass.simpleName}")
    }

    fun onActivityPause(context: Context) {
        if (debugLog) Log.d(TAG, "pause ${context.javaClass.simpleName}")
    }
}

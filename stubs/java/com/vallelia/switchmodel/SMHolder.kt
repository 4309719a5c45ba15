// Stand-in for the maker's hot-splash switch model (not served): it records what it was set up
// with and shows nothing.
package com.vallelia.switchmodel

import android.content.Context
import android.util.Log

class SMHolder private constructor() {
    val hotSplash = HotSplash()

    class HotSplash {
        fun init(context: Context, packageName: String, versionCode: String, channel: String, type: String) {
            Log.d("SMHolder", "hot splash $type for $packageName $versionCode channel=$channel")
        }
    }

    companion object {
        private val holder by lazy { SMHolder() }

        fun getInstance(): SMHolder = holder
    }
}

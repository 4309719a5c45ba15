// Stand-in for the maker's ad switch service (not served). There is no switch server: every
// switch reads as off unless a value is stored under its name in the "kgs_switch" preferences.
package com.dtbus.ggs

import android.content.Context

class KGSManager(
    private val context: Context,
    private val packageName: String,
    private val channel: String,
    private val versionCode: Int
) {
    /**
     * The real service fetches the switch states here; with no server the stored states stay.
     */
    fun initSwitchState() {
    }

    companion object {
        const val PREFS = "kgs_switch"
        val FULLSCREEN_VIDEO = "FULLSCREEN_VIDEO"
        val GDT = "GDT"

        fun getKGStatus(name: String, context: Context): Boolean =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(name, false)
    }
}

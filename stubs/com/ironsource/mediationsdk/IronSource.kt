// Stand-in for the IronSource SDK, which no registry here serves: the called members only. It keeps no
// network; what it is told goes to the log under "IronSource".
package com.ironsource.mediationsdk

import android.app.Activity
import android.util.Log

object IronSource {
    private const val TAG = "IronSource"

    @JvmStatic
    fun onResume(activity: Activity) {
        Log.d(TAG, "onResume ${activity.localClassName}")
    }

    @JvmStatic
    fun onPause(activity: Activity) {
        Log.d(TAG, "onPause ${activity.localClassName}")
    }

    @JvmStatic
    fun setConsent(consent: Boolean) {
        Log.d(TAG, "setConsent $consent")
    }
}

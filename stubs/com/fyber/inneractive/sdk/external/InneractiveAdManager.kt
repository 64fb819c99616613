// Stand-in for the Fyber (Inneractive) SDK, which no registry here serves: the called members only.
// What it is told goes to the log under "InneractiveAdManager".
package com.fyber.inneractive.sdk.external

import android.util.Log

object InneractiveAdManager {
    @JvmStatic
    fun setGdprConsent(wasConsentGiven: Boolean) {
        Log.d("InneractiveAdManager", "setGdprConsent $wasConsentGiven")
    }
}

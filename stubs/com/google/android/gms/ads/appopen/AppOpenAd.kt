// Stand-in for the Google Mobile Ads SDK's app-open ad: the called members only.
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.loadOnMain

class AppOpenAd private constructor() : FullScreenAd() {
    abstract class AppOpenAdLoadCallback : AdLoadCallback<AppOpenAd>()

    fun show(activity: Activity) = present(activity, null)

    companion object {
        /**
         * Ignores the context and the request, unlike the SDK, which sends the request.
         */
        @JvmStatic
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, callback: AppOpenAdLoadCallback) =
            loadOnMain(adUnitId, callback) { AppOpenAd() }
    }
}

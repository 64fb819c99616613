// Stand-in for the Google Mobile Ads SDK's interstitial: the called members only.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.loadOnMain

abstract class InterstitialAdLoadCallback : AdLoadCallback<InterstitialAd>()

class InterstitialAd private constructor() : FullScreenAd() {
    fun show(activity: Activity) = present(activity, null)

    companion object {
        // Ignores the context and the request, unlike the SDK, which sends the request.
        @JvmStatic
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, callback: InterstitialAdLoadCallback) =
            loadOnMain(adUnitId, callback) { InterstitialAd() }
    }
}

// Stand-in for the Google Mobile Ads SDK's custom events, through which AdMob drives custom adapters:
// the called members only.
package com.google.android.gms.ads.mediation.customevent

import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.MediationAdRequest

interface CustomEvent {
    fun onDestroy()
    fun onPause()
    fun onResume()
}

interface CustomEventListener {
    fun onAdClicked()
    fun onAdOpened()
    fun onAdLeftApplication()
    fun onAdClosed()
    fun onAdFailedToLoad(adError: AdError)
}

interface CustomEventBannerListener : CustomEventListener {
    fun onAdLoaded(view: View)
}

interface CustomEventInterstitialListener : CustomEventListener {
    fun onAdLoaded()
}

interface CustomEventBanner : CustomEvent {
    fun requestBannerAd(
        context: Context, listener: CustomEventBannerListener, serverParameter: String?, size: AdSize,
        mediationAdRequest: MediationAdRequest, customEventExtras: Bundle?,
    )
}

interface CustomEventInterstitial : CustomEvent {
    fun requestInterstitialAd(
        context: Context, listener: CustomEventInterstitialListener, serverParameter: String?,
        mediationAdRequest: MediationAdRequest, customEventExtras: Bundle?,
    )

    fun showInterstitial()
}

/*
 * Rewarded interstitial that keeps everything from TTPRewardedAdImpl except the load call and the
 * tag. Its requestAd loads a RewardedInterstitialAd with the same consent extras and attaches the
 * shared callbacks.
 */
package com.privotec.adsmanager.adtypeimpls

import android.app.Activity
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import com.privotec.ttplugins.ttpcore.TTPServiceManager

/**
 * Rewarded interstitial: loaded and shown like the rewarded ad, from AdMob's rewarded interstitial.
 */
internal class TTPRewardedInterstitialAdImpl(serviceMap: TTPServiceManager.ServiceMap) :
    TTPRewardedAdImpl(serviceMap) {
    override fun requestAd(activity: Activity, key: String) {
        RewardedInterstitialAd.load(activity, key, mRequestHandler.createAdRequestWithExtras(consentData),
            object : RewardedInterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedInterstitialAd) {
                    ad.fullScreenContentCallback = mFullScreenContentCallback
                    ad.onPaidEventListener = onPaidEvent
                    // The stored show action passes the inherited onUserEarnedReward, so rewards
                    // reach a TTPRewardedAdListener just as for rewarded ads.
                    reportLoaded(ad.responseInfo) { ad.show(it, onUserEarnedReward) }
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) = reportFailedToLoad(loadAdError)
            })
    }

    override fun getTag(): String {
        return "TTPRewardedInterstitialAdImpl"
    }
}

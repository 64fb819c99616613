/*
 * Rewarded ad built on the interstitial plumbing. Only requestAd changes: it loads a RewardedAd
 * with the same request extras and attaches the same content callback and paid-event listener. The
 * show action it stores passes onUserEarnedReward, so the reward reaches the listener through the
 * usual show path.
 */
package com.privotec.adsmanager.adtypeimpls

import android.app.Activity
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPRewardedAd
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPRewardedAdListener

/**
 * Rewarded ad on the interstitial plumbing; the reward goes to a TTPRewardedAdListener.
 */
internal open class TTPRewardedAdImpl(serviceMap: TTPServiceManager.ServiceMap) :
    TTPInterstitialAdImpl(serviceMap), TTPRewardedAd {
    /**
     * The reward is delivered only when the listener is a TTPRewardedAdListener. A plain
     * interstitial listener still gets the other events but no reward.
     */
    internal val onUserEarnedReward = OnUserEarnedRewardListener { reward ->
        (mAdsListener as? TTPRewardedAdListener)?.onRewarded(this, reward.type, reward.amount)
    }

    /**
     * Like the base load, it ends in reportLoaded or reportFailedToLoad so the load queue keeps
     * moving.
     */
    override fun requestAd(activity: Activity, key: String) {
        RewardedAd.load(activity, key, mRequestHandler.createAdRequestWithExtras(consentData),
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    ad.fullScreenContentCallback = mFullScreenContentCallback
                    ad.onPaidEventListener = onPaidEvent
                    reportLoaded(ad.responseInfo) { ad.show(it, onUserEarnedReward) }
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) = reportFailedToLoad(loadAdError)
            })
    }

    override fun getTag(): String {
        return "TTPRewardedAdImpl"
    }
}

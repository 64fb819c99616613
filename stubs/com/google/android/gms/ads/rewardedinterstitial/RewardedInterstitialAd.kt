// Stand-in for the Google Mobile Ads SDK's rewarded interstitial: the called members only.
package com.google.android.gms.ads.rewardedinterstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.loadOnMain
import com.google.android.gms.ads.rewarded.UnitReward

abstract class RewardedInterstitialAdLoadCallback : AdLoadCallback<RewardedInterstitialAd>()

class RewardedInterstitialAd private constructor() : FullScreenAd() {
    /**
     * This stub always earns one fixed "reward"; the real SDK grants the reward set for the ad
     * unit.
     */
    fun show(activity: Activity, listener: OnUserEarnedRewardListener) =
        present(activity) { listener.onUserEarnedReward(UnitReward) }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, callback: RewardedInterstitialAdLoadCallback) =
            loadOnMain(adUnitId, callback) { RewardedInterstitialAd() }
    }
}

/*
 * Interstitial listener plus onRewarded, which gives the reward's type and amount.
 */
package com.privotec.ttplugins.ttpcore.interfaces.adproviders

interface TTPRewardedAdListener : TTPInterstitialAdListener {
    fun onRewarded(ad: TTPRewardedAd, type: String, amount: Int)
}

/*
 * The ad service the core exposes. It has accessors for each ad type, the mediation provider and
 * the consent forwarder (which may be null), plus flags for caching and offline use.
 */
package com.privotec.ttplugins.ttpcore.interfaces.adproviders

interface TTPAdsManager {
    fun getAdPlatform(): String
    fun getForwardConsent(): TTPForwardConsent?
    fun getBannerAd(): TTPBannerAd
    fun getInterstitialAd(): TTPInterstitialAd
    fun getRewardedAd(): TTPRewardedAd
    fun getRewardedInterstitialAd(): TTPRewardedAd
    fun getMediationProvider(): TTPMediationProvider
    fun getAppOpenAd(): TTPAppOpenAd
    fun shouldCacheOnAppResume(): Boolean
    fun canShowWithoutInternet(): Boolean
    fun canCacheWithoutInternet(): Boolean
    fun shouldCacheOnShow(): Boolean
    fun getDefaultNetworkName(): String
}

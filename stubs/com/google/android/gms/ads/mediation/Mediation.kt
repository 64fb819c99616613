// Stand-in for the Google Mobile Ads SDK's mediation types, through which AdMob drives adapters: the
// called members only. AdMob's own part (calling an adapter) is played by the example and the tests.
package com.google.android.gms.ads.mediation

import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.rewarded.RewardItem

class VersionInfo(val majorVersion: Int, val minorVersion: Int, val microVersion: Int) {
    override fun toString() = "$majorVersion.$minorVersion.$microVersion"
}

class MediationConfiguration(val serverParameters: Bundle)

/**
 * Holds only the context and server parameters, while the SDK's configuration also carries
 * mediation extras and targeting tags.
 */
open class MediationAdConfiguration(val context: Context, val serverParameters: Bundle)

class MediationBannerAdConfiguration(context: Context, serverParameters: Bundle) :
    MediationAdConfiguration(context, serverParameters)

class MediationRewardedAdConfiguration(context: Context, serverParameters: Bundle) :
    MediationAdConfiguration(context, serverParameters)

/**
 * Declares no members, unlike the SDK's interface, which exposes request details such as keywords
 * and test mode.
 */
interface MediationAdRequest

interface InitializationCompleteCallback {
    fun onInitializationSucceeded()
    fun onInitializationFailed(error: String)
}

interface MediationAdLoadCallback<MediationAdT, MediationAdCallbackT> {
    fun onSuccess(mediationAd: MediationAdT): MediationAdCallbackT
    fun onFailure(adError: AdError)
}

interface MediationBannerAd {
    fun getView(): View
}

interface MediationRewardedAd {
    fun showAd(context: Context)
}

interface MediationAdCallback {
    fun onAdOpened()
    fun onAdClosed()
    fun reportAdClicked()
    fun reportAdImpression()
}

interface MediationBannerAdCallback : MediationAdCallback {
    fun onAdLeftApplication()
}

interface MediationRewardedAdCallback : MediationAdCallback {
    fun onVideoStart()
    fun onVideoComplete()
    fun onUserEarnedReward(rewardItem: RewardItem)
}

abstract class Adapter {
    abstract fun getVersionInfo(): VersionInfo
    abstract fun getSDKVersionInfo(): VersionInfo
    abstract fun initialize(
        context: Context,
        initializationCompleteCallback: InitializationCompleteCallback,
        mediationConfigurations: List<MediationConfiguration>,
    )

    open fun loadBannerAd(
        adConfiguration: MediationBannerAdConfiguration,
        callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>,
    ) = callback.onFailure(AdError(7, "${javaClass.simpleName} does not serve banners.", "com.google.android.gms.ads"))

    open fun loadRewardedAd(
        mediationRewardedAdConfiguration: MediationRewardedAdConfiguration,
        callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>,
    ) = callback.onFailure(AdError(7, "${javaClass.simpleName} does not serve rewarded ads.", "com.google.android.gms.ads"))
}

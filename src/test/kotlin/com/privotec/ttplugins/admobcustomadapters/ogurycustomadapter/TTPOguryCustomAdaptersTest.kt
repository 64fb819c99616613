/*
 * Calls the Ogury banner, interstitial and rewarded adapters the way the mediation layer would,
 * through one object that implements every AdMob callback interface they use, and asserts the
 * order of the events they report. Loads answer on the main looper, so each load or show is
 * followed by idle(). The tests also cover malformed server keys, the mapping of error codes and
 * the version info.
 */
package com.privotec.ttplugins.admobcustomadapters.ogurycustomadapter

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.ogury.core.OguryError
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Plays AdMob's part against the Ogury adapters, recording what they report. */
@RunWith(RobolectricTestRunner::class)
class TTPOguryCustomAdaptersTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Server parameter JSON with both fields the adapters read; dropping adUnitId or sending text
     * that is not JSON is expected to fail with code 8.
     */
    private val keys = """{"assetKey":"asset","adUnitId":"unit"}"""
    private val events = mutableListOf<String>()
    private var bannerView: View? = null
    private var rewardedAd: MediationRewardedAd? = null
    /**
     * MediationAdRequest declares no members here, so an empty object satisfies it.
     */
    private val request = object : MediationAdRequest {}

    /**
     * One object serves as the banner, interstitial, rewarded-load and rewarded-show callback, so
     * every adapter writes into the same events list; both onAdLoaded overloads log "loaded".
     */
    private val admob = object : CustomEventBannerListener, CustomEventInterstitialListener, InitializationCompleteCallback,
        MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>, MediationRewardedAdCallback {
        override fun onAdLoaded(view: View) { bannerView = view; events += "loaded" }
        override fun onAdLoaded() { events += "loaded" }
        override fun onAdFailedToLoad(adError: AdError) { events += "failed ${adError.code} ${adError.domain}" }
        override fun onAdClicked() { events += "clicked" }
        override fun onAdOpened() { events += "opened" }
        override fun onAdLeftApplication() { events += "left application" }
        override fun onAdClosed() { events += "closed" }
        override fun onInitializationSucceeded() { events += "initialized" }
        override fun onInitializationFailed(error: String) { events += "not initialized" }
        // Returns itself as the show callback, so the rewarded ad's later events land in the same
        // list.
        override fun onSuccess(mediationAd: MediationRewardedAd) = this.also { rewardedAd = mediationAd; events += "loaded" }
        // Rewarded failures are logged without a domain, unlike onAdFailedToLoad for banners and
        // interstitials.
        override fun onFailure(adError: AdError) { events += "failed ${adError.code}" }
        override fun reportAdClicked() { events += "clicked" }
        override fun reportAdImpression() { events += "impression" }
        override fun onVideoStart() { events += "video start" }
        override fun onVideoComplete() { events += "video complete" }
        override fun onUserEarnedReward(rewardItem: RewardItem) { events += "reward ${rewardItem.amount} ${rewardItem.type}" }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun bannerLoadsReportsClicksUntilDestroyed() {
        val adapter = TTPOguryCustomAdapterBanners()
        adapter.requestBannerAd(activity, admob, keys, AdSize.BANNER, request, null)
        idle()
        bannerView!!.performClick()
        // After onDestroy the second click is expected to report nothing, so the list ends with
        // the first click's clicked, opened and left application.
        adapter.onDestroy()
        bannerView!!.performClick()
        assertEquals(listOf("loaded", "clicked", "opened", "left application"), events)
    }

    @Test
    fun badKeysGiveError8() {
        TTPOguryCustomAdapterBanners().requestBannerAd(activity, admob, """{"assetKey":"asset"}""", AdSize.BANNER, request, null)
        TTPOguryCustomAdapterInterstitials().requestInterstitialAd(activity, admob, "not json", request, null)
        // The rewarded adapter reads its keys from the "parameter" entry of the server parameters
        // bundle.
        TTPOguryCustomAdapterRewardedAd().loadRewardedAd(MediationRewardedAdConfiguration(activity, Bundle().apply { putString("parameter", "not json") }), admob)
        assertEquals(listOf("failed 8 TTPOguryCustomAdapterBanners", "failed 8 TTPOguryCustomAdapterInterstitials", "failed 8"), events)
    }

    @Test
    fun interstitialLoadsAndShows() {
        val adapter = TTPOguryCustomAdapterInterstitials()
        adapter.requestInterstitialAd(activity, admob, keys, request, null)
        idle()
        adapter.showInterstitial()
        idle()
        // An empty adUnitId is expected to fail with code 1 in the interstitial adapter's domain,
        // not with the code 8 used for missing keys.
        adapter.requestInterstitialAd(activity, admob, """{"assetKey":"asset","adUnitId":""}""", request, null)
        idle()
        adapter.requestInterstitialAd(activity, admob, keys, request, null)
        // Destroying before idle is expected to drop the pending load, so nothing follows the
        // failure.
        adapter.onDestroy()
        idle()
        assertEquals(listOf("loaded", "opened", "closed", "failed 1 TTPOguryCustomAdapterInterstitials"), events)
    }

    @Test
    fun rewardedAdLoadsShowsAndRewards() {
        val adapter = TTPOguryCustomAdapterRewardedAd()
        adapter.initialize(activity, admob, listOf())
        adapter.loadRewardedAd(MediationRewardedAdConfiguration(activity, Bundle().apply { putString("parameter", keys) }), admob)
        idle()
        rewardedAd!!.showAd(activity)
        idle()
        assertEquals(listOf("initialized", "loaded", "opened", "video start", "impression", "reward 1 reward", "closed", "video complete"), events)
        // VersionInfo prints as major.minor.micro, so these strings compare all three parts.
        assertEquals("5.0.503", adapter.getVersionInfo().toString())
        assertEquals("5.0.5", adapter.getSDKVersionInfo().toString())
    }

    @Test
    fun oguryErrorCodesMapToAdMob() {
        // Each Ogury code is wrapped in an OguryError and only the AdMob code of the result is
        // compared; 2004 is expected back unchanged.
        val codes = listOf(0, 2000, 2009, 2004).map { TTPOgurySDKWrapper.toAdMobError(OguryError(it, "error"), "domain").code }
        assertEquals(listOf(2, 1, 3, 2004), codes)
    }
}

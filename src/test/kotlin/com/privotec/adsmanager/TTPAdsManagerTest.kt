/*
 * Drives the ads manager's banner, interstitial, rewarded, rewarded-interstitial and app-open ads
 * under Robolectric, and records each listener callback as a short string in one shared list.
 * Loads and shows are answered on the main looper, so every test calls idle() after a load or show
 * and only then asserts. The last test checks that keywords reach the request TTPAdProviders
 * builds next.
 */
package com.privotec.adsmanager

import android.app.Activity
import android.os.Looper
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.privotec.ttplugins.adproviders.TTPAdProviders
import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAdSize
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAdsManager
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPBannerAd
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPBannerAdListener
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPInterstitialAd
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPRewardedAd
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPRewardedAdListener
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TTPAdsManagerTest {
    /**
     * setup() takes the activity through create, start and resume, so it is live when ads load and
     * show.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val adsManager = TTPServiceManager(activity, null).getService(TTPAdsManager::class.java)
    /**
     * Both listeners write here; JUnit creates a fresh test instance for each test, so every test
     * starts with an empty list.
     */
    private val events = mutableListOf<String>()

    private val bannerListener = object : TTPBannerAdListener {
        override fun onLoaded(ad: TTPBannerAd, extraData: JSONObject?) { events += "loaded" }
        override fun onFailedToLoad(ad: TTPBannerAd, error: String) { events += "failed: $error" }
        override fun onImpression(ad: TTPBannerAd) { events += "impression" }
        override fun onClick(ad: TTPBannerAd) { events += "click" }
        override fun onShown(ad: TTPBannerAd) { events += "shown" }
        override fun onClosed(ad: TTPBannerAd) { events += "closed" }
        // Records the adType and network fields of the impression-level data; getString throws if
        // either is absent, which fails the test.
        override fun onILRDDataReceived(ad: TTPBannerAd, ilrdData: JSONObject) {
            events += "ilrd ${ilrdData.getString("adType")} ${ilrdData.getString("network")}"
        }
    }

    private val fullScreenListener = object : TTPRewardedAdListener {
        override fun onInterstitialLoaded(ad: TTPInterstitialAd, extraData: JSONObject?) { events += "loaded" }
        override fun onInterstitialFailedToLoad(ad: TTPInterstitialAd, error: String) { events += "failed: $error" }
        override fun onInterstitialShown(ad: TTPInterstitialAd) { events += "shown" }
        override fun onInterstitialFailedToShow(ad: TTPInterstitialAd, error: String) { events += "failed to show" }
        override fun onInterstitialClicked(ad: TTPInterstitialAd) { events += "click" }
        override fun onInterstitialClosed(ad: TTPInterstitialAd) { events += "closed" }
        override fun onILRDDataReceived(ad: TTPInterstitialAd, ilrdData: JSONObject) { events += "ilrd ${ilrdData.getString("adType")}" }
        override fun onRewarded(ad: TTPRewardedAd, type: String, amount: Int) { events += "reward $amount $type" }
    }

    private fun size(type: TTPAdSize.TTPAdSizeType, adaptive: Boolean) = object : TTPAdSize {
        override val isAdaptive = adaptive
        override fun getAdSizeType() = type
    }

    /**
     * Runs every task posted to the main looper; the load and show callbacks arrive only when this
     * runs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun loadAndShow(ad: TTPInterstitialAd): List<String> {
        ad.setListener(fullScreenListener)
        ad.loadAd(activity, "full-screen-unit")
        idle()
        ad.show(activity)
        idle()
        return events
    }

    @Test
    fun bannerLoadsWithUnitIdAndSizeAndReportsEvents() {
        val banner = adsManager.getBannerAd()
        val adView = banner.getAdView() as AdView
        banner.setListener(bannerListener)
        // A fixed size is expected to reach the AdView unchanged; the adaptive case below is
        // checked only by width, since its height is derived from the width (320 wide gives
        // 320*50/320 = 50, and 728 gives 113, clamped to 90).
        banner.setAdSize(size(TTPAdSize.TTPAdSizeType.LEADERBOARD, false))
        assertEquals(AdSize.LEADERBOARD, adView.getAdSize())
        banner.setAdSize(size(TTPAdSize.TTPAdSizeType.BANNER, true))
        assertEquals(banner.getAdaptiveBannerSize().first, adView.getAdSize()!!.width)
        banner.setAdUnitId("banner-unit")
        // Pausing before the load holds back the impression, so after idle only "loaded" is
        // expected, and "impression" with its ILRD entry arrives on onResume.
        banner.onPause()
        banner.loadAd(null)
        idle()
        assertEquals(listOf("loaded"), events)
        banner.onResume()
        // One click is expected to report click, shown and closed in that order, because the
        // AdView fires clicked, opened and closed together.
        adView.performClick()
        assertEquals("banner-unit", adView.getAdUnitId())
        assertTrue(banner.isLoaded())
        assertEquals(listOf("loaded", "impression", "ilrd TTPBannerAdImpl AdMobAdapter", "click", "shown", "closed"), events)
    }

    @Test
    fun bannerFailsOnAnEmptyUnitId() {
        val banner = adsManager.getBannerAd()
        banner.setListener(bannerListener)
        // A null unit must reach the AdView as an empty string, which fails with "Invalid ad unit
        // ID." and leaves the banner unloaded.
        banner.setAdUnitId(null)
        banner.loadAd(null)
        idle()
        assertFalse(banner.isLoaded())
        assertEquals(listOf("failed: Invalid ad unit ID."), events)
    }

    @Test
    fun interstitialLoadsAskedTogetherAllCompleteAndShowOnce() {
        val interstitial = adsManager.getInterstitialAd()
        interstitial.setListener(fullScreenListener)
        // Both loads are queued before idle, so they run in call order: the empty unit fails first
        // with code 1, and the second one still loads the ad.
        interstitial.loadAd(activity, "")
        interstitial.loadAd(activity, "interstitial-unit")
        idle()
        assertTrue(interstitial.isLoaded())
        assertTrue(events[0].startsWith("failed: code 1"))
        interstitial.show(activity)
        idle()
        // A shown interstitial is used up, so isLoaded is false afterwards; drop(1) skips the
        // failure entry from the empty-unit load.
        assertFalse(interstitial.isLoaded())
        assertEquals(listOf("loaded", "shown", "ilrd TTPInterstitialAdImpl", "closed"), events.drop(1))
    }

    @Test
    fun rewardedAdsReportTheReward() {
        assertEquals(listOf("loaded", "shown", "ilrd TTPRewardedAdImpl", "reward 1 reward", "closed"),
            loadAndShow(adsManager.getRewardedAd()))
        // loadAndShow returns this same list rather than a copy, so it is cleared before the
        // rewarded interstitial run.
        events.clear()
        assertEquals(listOf("loaded", "shown", "ilrd TTPRewardedInterstitialAdImpl", "reward 1 reward", "closed"),
            loadAndShow(adsManager.getRewardedInterstitialAd()))
    }

    @Test
    fun appOpenAdShowsOnceAndResets() {
        val appOpen = adsManager.getAppOpenAd()
        assertEquals(listOf("loaded", "shown", "ilrd TTPAppOpenAdImpl", "closed"), loadAndShow(appOpen))
        assertFalse(appOpen.isLoaded())
        appOpen.loadAd(activity, "full-screen-unit")
        idle()
        assertTrue(appOpen.isLoaded())
        // resetAd is expected to drop a loaded but unshown ad, so isLoaded goes false without any
        // show.
        appOpen.resetAd()
        assertFalse(appOpen.isLoaded())
    }

    @Test
    fun keywordsReachTheNextRequest() {
        (adsManager as TTPAdsManagerImpl).setKeywordForRequest("level", "3")
        adsManager.setCpmKeywordForRequest(1.5f)
        // The keywords set above are expected in the custom targeting of the next request that
        // createAdRequestWithExtras builds.
        val targeting = TTPAdProviders.createAdRequestWithExtras().customTargeting
        assertEquals("3", targeting.getString("level"))
        // The float CPM is expected as a string with two decimals, so 1.5f gives "1.50".
        assertEquals("1.50", targeting.getString("cpm"))
    }
}

/*
 * Tests the custom event adapter under Robolectric. A fake AdMob object and the loader's shared
 * PlayOnManager listener both write plain strings into one events list. Each test compares that
 * list to an exact expected sequence. A fresh activity with a FrameLayout content view is built
 * before every test. Time moves only by idling the main looper, so pacing, expiry and playback
 * timings are measured in seconds of looper time.
 */
package com.oblatec.adapters.admob

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.oblatec.adapters.admob.utils.toVersionInfo
import com.playon.bridge.ImpressionData
import com.playon.bridge.PlayOnManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Plays AdMob's part against the adapter: initialize, then loadBannerAd, recording what comes back. */
@RunWith(RobolectricTestRunner::class)
class OblatecCustomEventAdapterTest {
    /**
     * Assertions compare the whole list, so an extra or reordered event fails the test.
     */
    private val events = mutableListOf<String>()
    private lateinit var controller: ActivityController<Activity>
    private lateinit var activity: Activity
    private lateinit var container: FrameLayout
    private var banner: MediationBannerAd? = null

    private val admob = object : MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>,
        MediationBannerAdCallback, InitializationCompleteCallback {
        // Keeps the banner so tests can attach it. Returning this routes the banner's events into
        // the same list.
        override fun onSuccess(mediationAd: MediationBannerAd) = this.also { banner = mediationAd; events += "loaded" }
        override fun onFailure(adError: AdError) { events += "failed ${adError.code}" }
        override fun onAdOpened() { events += "opened" }
        override fun onAdClosed() { events += "closed" }
        override fun reportAdClicked() { events += "clicked" }
        override fun reportAdImpression() { events += "impression" }
        override fun onAdLeftApplication() { events += "left application" }
        override fun onInitializationSucceeded() { events += "initialized" }
        override fun onInitializationFailed(error: String) { events += "not initialized: $error" }
    }

    /**
     * Registered on the loader class in setUp, so every banner loaded shares it.
     */
    private val shared = object : PlayOnManager.AdListener {
        override fun onShow() { events += "shared show" }
        override fun onClose() { events += "shared close" }
        override fun onClick() { events += "shared click" }
        override fun onImpression(data: ImpressionData?) { events += "shared impression" }
    }

    @Before
    fun setUp() {
        controller = Robolectric.buildActivity(Activity::class.java).setup()
        // Gives the activity window focus before any test attaches views.
        controller.windowFocusChanged(true)
        activity = controller.get()
        container = FrameLayout(activity)
        activity.setContentView(container)
        // Set again before each test, because it is set on the loader class rather than on an
        // instance.
        BannerCustomEventLoader.setListener(shared)
    }

    /**
     * idleFor moves the main looper clock forward and runs whatever falls due; with 0 it runs only
     * what is already due.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun initialize(apiKey: String?) {
        // A null key leaves out the "parameter" entry altogether, unlike an empty string.
        val parameters = Bundle().apply { if (apiKey != null) putString("parameter", apiKey) }
        // Uses a new adapter on every call. The tests rely on loads from other new instances still
        // seeing this initialization.
        OblatecCustomEventAdapter().initialize(activity.application, admob, listOf(MediationConfiguration(parameters)))
        idle()
    }

    private fun load() {
        OblatecCustomEventAdapter().loadBannerAd(MediationBannerAdConfiguration(activity, Bundle()), admob)
        idle()
    }

    // Loads and attaches a banner, which starts playing, then clears the events so far.
    private fun playBanner(): View {
        initialize("api-key")
        load()
        val view = banner!!.getView()
        container.addView(view)
        idle()
        events.clear()
        return view
    }

    @Test
    fun initializationReportsKeyAndSdkFailures() {
        initialize(null)
        initialize("")
        load()
        initialize("api-key")
        assertEquals(listOf("not initialized: Wrong Api Key", "not initialized: Invalid API key", "failed 805", "initialized"), events)
    }

    @Test
    fun loadedBannerPlaysOnceAttachedAndReportsEvents() {
        initialize("api-key")
        load()
        container.addView(banner!!.getView())
        idle()
        banner!!.getView().performClick()
        assertEquals(listOf("initialized", "loaded", "shared show", "impression", "shared impression",
            "opened", "clicked", "left application", "shared click"), events)
    }

    @Test
    fun pacingCountsFromEachStart() {
        playBanner()
        load()
        idle(30)
        load()
        assertEquals(listOf("failed 805", "shared close", "loaded"), events)
    }

    @Test
    fun playbackFollowsTheView() {
        val view = playBanner()
        view.visibility = View.GONE
        idle(20)
        view.visibility = View.VISIBLE
        idle(10)
        assertEquals(listOf<String>(), events)
        idle(5)
        assertEquals(listOf("shared close"), events)
        container.removeView(view)
        assertEquals(listOf("shared close"), events)
        container.removeView(playBanner())
        assertEquals(listOf("shared close"), events)
    }

    @Test
    fun bannerDetachedBeforePlayingIsClosed() {
        initialize("api-key")
        load()
        controller.pause()
        idle()
        container.addView(banner!!.getView())
        idle()
        container.removeView(banner!!.getView())
        assertEquals(listOf("initialized", "loaded", "shared close"), events)
    }

    @Test
    fun playbackFollowsTheActivity() {
        playBanner()
        controller.pause()
        idle(20)
        controller.resume()
        idle(10)
        assertEquals(listOf<String>(), events)
        controller.pause().stop().destroy()
        assertEquals(listOf("shared close"), events)
    }

    @Test
    fun expiredAdIsClosed() {
        initialize("api-key")
        load()
        idle(60)
        assertEquals(listOf("initialized", "loaded", "closed", "shared close"), events)
    }

    @Test
    fun loaderErrorsGive801() {
        BannerCustomEventLoader(MediationBannerAdConfiguration(activity, Bundle()), admob).onAdLoadingError(null, 400)
        BannerCustomEventLoader(MediationBannerAdConfiguration(activity, Bundle()), admob).onAdLoaded(null, Bundle())
        assertEquals(listOf("failed 801", "failed 801"), events)
    }

    @Test
    fun versionInfos() {
        assertEquals("0.1.3", OblatecCustomEventAdapter().getVersionInfo().toString())
        assertEquals("2.2.3", OblatecCustomEventAdapter().getSDKVersionInfo().toString())
        assertEquals("0.0.0", "2.2".toVersionInfo().toString())
    }
}

// Stand-in for the Ogury SDK's ads, which no registry here serves: the called members only. A load
// before Ogury.start or with an empty ad unit fails with 2000; others load on the main looper. A shown
// full-screen ad is displayed, (opt-in video) rewards, and is closed; a banner reports its clicks.
package com.ogury.ed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.ogury.core.OguryError
import com.ogury.sdk.Ogury

interface OguryAdListener {
    fun onAdLoaded()
    fun onAdDisplayed()
    fun onAdClicked()
    fun onAdClosed()
    fun onAdError(error: OguryError)
}

interface OguryBannerAdListener : OguryAdListener
interface OguryInterstitialAdListener : OguryAdListener

interface OguryOptinVideoAdListener : OguryAdListener {
    fun onAdRewarded(reward: OguryReward)
}

class OguryReward(val name: String, val value: String)

enum class OguryBannerAdSize { SMALL_BANNER_320x50 }

/**
 * No ad is fetched in this stub: a load succeeds whenever Ogury.start has run and the ad unit is
 * non-empty, unlike the real SDK.
 */
private fun load(adUnitId: String?, listener: () -> OguryAdListener?, loaded: () -> Unit) =
    Handler(Looper.getMainLooper()).post {
        if (Ogury.assetKey == null || adUnitId.isNullOrEmpty()) {
            listener()?.onAdError(OguryError(2000, "The SDK is not started or the ad unit is empty."))
        } else {
            loaded()
            listener()?.onAdLoaded()
        }
    }

/** The stand-in's own base of its full-screen ads: a loaded ad shows once. */
open class OguryFullScreenAd(context: Context, private val adUnitId: String?) {
    protected var listener: OguryAdListener? = null
    private var loaded = false

    fun load() = load(adUnitId, { listener }) { loaded = true }

    /**
     * This stub reports displayed, rewarded and closed at once. The real SDK puts the ad on screen
     * and reports closing only when the user dismisses it.
     */
    fun show() = Handler(Looper.getMainLooper()).post {
        if (!loaded) {
            listener?.onAdError(OguryError(2004, "No ad is loaded."))
            return@post
        }
        loaded = false
        listener?.onAdDisplayed()
        (listener as? OguryOptinVideoAdListener)?.onAdRewarded(OguryReward("reward", "1"))
        listener?.onAdClosed()
    }
}

class OguryInterstitialAd(context: Context, adUnitId: String?) : OguryFullScreenAd(context, adUnitId) {
    fun setListener(listener: OguryInterstitialAdListener?) {
        this.listener = listener
    }
}

class OguryOptinVideoAd(context: Context, adUnitId: String?) : OguryFullScreenAd(context, adUnitId) {
    fun setListener(listener: OguryOptinVideoAdListener?) {
        this.listener = listener
    }
}

class OguryBannerAdView(context: Context) : FrameLayout(context) {
    private var adUnitId: String? = null
    private var listener: OguryBannerAdListener? = null
    private var loaded = false

    init {
        setOnClickListener { if (loaded) listener?.onAdClicked() }
    }

    fun setAdUnit(adUnitId: String?) {
        this.adUnitId = adUnitId
    }

    fun setAdSize(size: OguryBannerAdSize) {
        minimumHeight = if (size == OguryBannerAdSize.SMALL_BANNER_320x50) 50 else 0
    }

    fun setListener(listener: OguryBannerAdListener?) {
        this.listener = listener
    }

    fun loadAd() = load(adUnitId, { listener }) { loaded = true }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (loaded) listener?.onAdDisplayed()
    }

    fun destroy() {
        loaded = false
        listener = null
    }
}

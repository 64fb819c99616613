// Stand-in for the Google Mobile Ads (AdMob) SDK, which no registry here serves: the called members
// only. Loads are answered on the main looper: an empty ad unit fails, any other unit loads.
package com.google.android.gms.ads

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.FrameLayout
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

internal const val DOMAIN = "com.google.android.gms.ads"

internal fun onMain(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

/**
 * Any nonempty unit loads and an empty one fails with code 1, whereas the real SDK fetches over
 * the network, where loads can also fail for lack of an ad.
 */
internal fun <AdT> loadOnMain(adUnitId: String, callback: AdLoadCallback<AdT>, ad: () -> AdT) = onMain {
    if (adUnitId.isEmpty()) callback.onAdFailedToLoad(LoadAdError(1, "Invalid ad unit ID.", DOMAIN, null))
    else callback.onAdLoaded(ad())
}

open class AdError(val code: Int, val message: String, val domain: String) {
    override fun toString() = "$code $domain: $message"
}

class LoadAdError(code: Int, message: String, domain: String, val responseInfo: ResponseInfo?) :
    AdError(code, message, domain)

class ResponseInfo(val mediationAdapterClassName: String?)

class AdValue(val precisionType: Int, val currencyCode: String, val valueMicros: Long)

fun interface OnPaidEventListener {
    fun onPaidEvent(adValue: AdValue)
}

abstract class AdListener {
    open fun onAdClicked() {}
    open fun onAdClosed() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
    open fun onAdImpression() {}
    open fun onAdLoaded() {}
    open fun onAdOpened() {}
}

abstract class AdLoadCallback<AdT> {
    open fun onAdLoaded(ad: AdT) {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}

abstract class FullScreenContentCallback {
    open fun onAdClicked() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdImpression() {}
    open fun onAdShowedFullScreenContent() {}
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: com.google.android.gms.ads.rewarded.RewardItem)
}

/** The stand-in's own base of its full-screen ads: each shows once, then is dismissed. */
abstract class FullScreenAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null
    var onPaidEventListener: OnPaidEventListener? = null
    val responseInfo = ResponseInfo(AdMobAdapter::class.java.name)
    private var shown = false

    /**
     * Shows, records the impression, pays, rewards and dismisses in one posted task, whereas the
     * SDK dismisses only when the user closes the ad.
     */
    protected fun present(activity: Activity, reward: (() -> Unit)?) = onMain {
        val callback = fullScreenContentCallback
        if (shown || activity.isFinishing) {
            callback?.onAdFailedToShowFullScreenContent(AdError(1, "The ad can't be shown.", DOMAIN))
            return@onMain
        }
        shown = true
        callback?.onAdShowedFullScreenContent()
        callback?.onAdImpression()
        // Always reports a zero value, unlike the SDK, which passes the estimated revenue of the
        // impression.
        onPaidEventListener?.onPaidEvent(AdValue(0, "USD", 0))
        reward?.invoke()
        callback?.onAdDismissedFullScreenContent()
    }
}

data class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField val BANNER = AdSize(320, 50)
        @JvmField val FULL_BANNER = AdSize(468, 60)
        @JvmField val LEADERBOARD = AdSize(728, 90)

        /**
         * The height is a fixed ratio of the width, clamped to 50..90, and the context is ignored;
         * the SDK derives the height from the device's screen.
         */
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) =
            AdSize(width, (width * 50 / 320).coerceIn(50, 90))
    }
}

class AdRequest private constructor(private val extras: Map<Class<*>, Bundle>, val customTargeting: Bundle) {
    fun getNetworkExtrasBundle(adapterClass: Class<*>): Bundle? = extras[adapterClass]

    class Builder {
        private val extras = HashMap<Class<*>, Bundle>()
        private val targeting = Bundle()
        fun addNetworkExtrasBundle(adapterClass: Class<*>, networkExtras: Bundle) = apply { extras[adapterClass] = networkExtras }
        fun addCustomTargeting(key: String, value: String) = apply { targeting.putString(key, value) }
        fun build() = AdRequest(extras, targeting)
    }
}

/** A click opens and closes the landing page; a paused view records its impression on resume. */
class AdView(context: Context) : FrameLayout(context) {
    private var adSize: AdSize? = null
    private var adUnitId = ""
    private var paused = false
    private var impressionPending = false
    var adListener: AdListener? = null
    var onPaidEventListener: OnPaidEventListener? = null
    var responseInfo: ResponseInfo? = null
        private set

    init {
        // Fires clicked, opened and closed at once, where the SDK opens the landing page and
        // reports closed only when the user returns.
        setOnClickListener { if (responseInfo != null) adListener?.run { onAdClicked(); onAdOpened(); onAdClosed() } }
    }

    fun getAdSize() = adSize
    fun setAdSize(size: AdSize) { adSize = size }
    fun getAdUnitId() = adUnitId
    fun setAdUnitId(id: String) { adUnitId = id }

    fun loadAd(request: AdRequest) = onMain {
        if (adUnitId.isEmpty()) {
            adListener?.onAdFailedToLoad(LoadAdError(1, "Invalid ad unit ID.", DOMAIN, null))
            return@onMain
        }
        responseInfo = ResponseInfo(AdMobAdapter::class.java.name)
        impressionPending = true
        adListener?.onAdLoaded()
        recordImpression()
    }

    fun pause() { paused = true }

    fun resume() {
        paused = false
        recordImpression()
    }

    private fun recordImpression() {
        if (paused || !impressionPending) return
        impressionPending = false
        adListener?.onAdImpression()
        onPaidEventListener?.onPaidEvent(AdValue(0, "USD", 0))
    }
}

class RequestConfiguration private constructor(builder: Builder) {
    val tagForChildDirectedTreatment = builder.tagForChildDirectedTreatment
    val tagForUnderAgeOfConsent = builder.tagForUnderAgeOfConsent
    val testDeviceIds = builder.testDeviceIds

    fun toBuilder() = Builder().setTagForChildDirectedTreatment(tagForChildDirectedTreatment)
        .setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent).setTestDeviceIds(testDeviceIds)

    class Builder {
        internal var tagForChildDirectedTreatment = TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED
        internal var tagForUnderAgeOfConsent = TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED
        internal var testDeviceIds = emptyList<String>()
        fun setTagForChildDirectedTreatment(tag: Int) = apply { tagForChildDirectedTreatment = tag }
        fun setTagForUnderAgeOfConsent(tag: Int) = apply { tagForUnderAgeOfConsent = tag }
        fun setTestDeviceIds(ids: List<String>) = apply { testDeviceIds = ids }
        fun build() = RequestConfiguration(this)
    }

    companion object {
        const val TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED = -1
        const val TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE = 0
        const val TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1
        const val TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED = -1
        const val TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE = 0
        const val TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE = 1
    }
}

object MobileAds {
    private var configuration = RequestConfiguration.Builder().build()

    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        val started = SystemClock.elapsedRealtime()
        onMain {
            val latency = (SystemClock.elapsedRealtime() - started).toInt()
            listener.onInitializationComplete(InitializationStatus(mapOf(
                MobileAds::class.java.name to AdapterStatus(AdapterStatus.State.READY, "Ready", latency))))
        }
    }

    @JvmStatic
    fun getRequestConfiguration() = configuration

    @JvmStatic
    fun setRequestConfiguration(requestConfiguration: RequestConfiguration) {
        configuration = requestConfiguration
    }
}

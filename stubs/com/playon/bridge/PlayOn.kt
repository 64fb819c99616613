// Stand-in for the PlayOn audio-ad SDK and its ad server, which no registry here serves: the called
// members only. A key given to initialize starts the SDK; the in-process server answers a bid request
// that carries that key and a known ad type with an audio banner (30 s pacing, 15 s of audio, expiring
// after 60 s), and any other request with an error. Playback runs on the main looper's clock.
package com.playon.bridge

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import com.playon.bridge.ad_frequency.AdFrequencyManager
import com.playon.bridge.common.Log
import com.playon.bridge.common.SdkInitializationListener

private fun onMain(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

class PlayOnManager private constructor() {
    interface AdListener {
        fun onShow()
        fun onClose()
        fun onClick()
        fun onImpression(data: ImpressionData?)
    }

    interface AdActivity {
        fun onShow()
        fun onSuccess()
        fun onError(errorCode: Int)
        fun onClick()
        fun onImpression(data: ImpressionData?)
        fun onReward(reward: Float)
    }

    private var initializationListener: SdkInitializationListener? = null
    internal var apiKey: String? = null
    internal var packageName: String? = null
    val isInitialized get() = apiKey != null

    fun setOnInitializationListener(listener: SdkInitializationListener) {
        initializationListener = listener
    }

    fun initialize(context: Context, apiKey: String) {
        this.apiKey = apiKey.ifBlank { null }
        packageName = context.packageName
        AdFrequencyManager.startSession()
        val started = isInitialized
        onMain {
            if (started) initializationListener?.onInitializationFinished()
            else initializationListener?.onInitializationFailed(401, "Invalid API key")
        }
    }

    fun setLogLevel(level: Log.LogLevel) {
        Log.level = level
    }

    companion object {
        private val instance = PlayOnManager()

        @JvmStatic
        fun getInstance() = instance
    }
}

class AdUnit {
    enum class AdUnitType { AudioBannerAd }
}

class ImpressionData internal constructor(val adUnitType: AdUnit.AdUnitType)

class BaseUrlGenerator {
    private val builder = Uri.Builder()
    val finalUrlString: String get() = builder.build().toString()

    fun initUrlString(path: String) {
        builder.scheme("playon").authority("ads").path(path)
    }

    private fun append(key: String, value: Any?) {
        builder.appendQueryParameter(key, value?.toString() ?: "")
    }

    fun appendApiKey() = append("api_key", PlayOnManager.getInstance().apiKey)
    fun appendAppInfo() = append("app", PlayOnManager.getInstance().packageName)
    fun appendDeviceInfo() = append("device", "${Build.MODEL} ${Build.VERSION.SDK_INT}")
    fun appendFreshRequestID() = append("request_id", java.util.UUID.randomUUID())
    fun appendSDKInfo() = append("sdk", "2.2.3")
    fun appendEngineInfo() = append("engine", "android")
    fun appendAdType(adUnitType: AdUnit.AdUnitType) = append("ad_type", adUnitType.name)
    fun appendAdapterInfo() = append("adapter", "$adapterName $adapterVersion")

    // This stand-in keeps no privacy settings and no custom attributes, so these add nothing.
    fun appendPrivacyInfo() {}
    fun appendCustomAttributes() {}

    companion object {
        private var adapterName = ""
        private var adapterVersion = ""

        @JvmStatic
        fun setAdapterInfo(name: String, version: String) {
            adapterName = name
            adapterVersion = version
        }
    }
}

class AdLoader {
    interface AdLoaderListener {
        fun onAdLoaded(loader: AdLoader?, ad: Bundle)
        fun onAdLoadingError(loader: AdLoader?, errorCode: Int)
    }

    var listener: AdLoaderListener? = null

    /**
     * Nothing is sent in this stub. The URL is only checked for the current API key and a known ad
     * type, and a fixed bid is answered. The real loader sends the bid request to PlayOn's ad
     * server.
     */
    fun load(url: String) {
        val request = Uri.parse(url)
        val valid = request.getQueryParameter("api_key") == PlayOnManager.getInstance().apiKey &&
            AdUnit.AdUnitType.values().any { it.name == request.getQueryParameter("ad_type") }
        onMain {
            if (!valid) listener?.onAdLoadingError(this, 400)
            else listener?.onAdLoaded(this, Bundle().apply {
                putInt("pacing", 30)
                putInt("duration", 15)
                putInt("expiration", 60)
            })
        }
    }
}

/** Plays one loaded ad: its audio runs for "duration" seconds of play, and it expires unfinished after "expiration". */
class AdUnitActivity(
    private val activity: Activity,
    val adUnitType: AdUnit.AdUnitType,
    ad: Bundle,
    private var listener: PlayOnManager.AdActivity?,
) {
    var mActive = false
        private set
    var isPlaying = false
        private set
    var isExpired = false
        private set
    private var finished = false
    private var remainingMillis = ad.getInt("duration") * 1000L
    private var playingSince = 0L
    private val handler = Handler(Looper.getMainLooper())
    private val completion = Runnable { finish { it.onSuccess() } }

    init {
        handler.postDelayed({
            isExpired = true
            finishWithError(ERROR_EXPIRED)
        }, ad.getInt("expiration") * 1000L)
    }

    // A bid with no audio gives no banner.
    fun getBannerView(ad: Bundle, color: Int): View? = if (remainingMillis <= 0) null else View(activity).apply {
        setBackgroundColor(color)
        setOnClickListener { if (!finished) listener?.onClick() }
    }

    fun setListener(listener: PlayOnManager.AdActivity?) {
        this.listener = listener
    }

    /**
     * No audio plays in this stub. Play only starts a timer for the remaining duration, and
     * onSuccess is reported when it ends.
     */
    fun play() {
        if (finished || mActive) return
        mActive = true
        listener?.onShow()
        listener?.onImpression(ImpressionData(adUnitType))
        onApplicationResume()
    }

    /** [byApplication] tells an app pause from a hidden view; both stop the audio alike here. */
    fun onApplicationPause(byApplication: Boolean = true) {
        if (!isPlaying) return
        isPlaying = false
        handler.removeCallbacks(completion)
        remainingMillis -= SystemClock.uptimeMillis() - playingSince
    }

    fun onApplicationResume(byApplication: Boolean = true) {
        if (!mActive || isPlaying) return
        isPlaying = true
        playingSince = SystemClock.uptimeMillis()
        handler.postDelayed(completion, remainingMillis)
    }

    fun finishWithError(errorCode: Int) = finish { it.onError(errorCode) }

    private fun finish(report: (PlayOnManager.AdActivity) -> Unit) {
        if (finished) return
        onApplicationPause()
        finished = true
        mActive = false
        handler.removeCallbacksAndMessages(null)
        listener?.let(report)
    }

    companion object {
        private const val ERROR_EXPIRED = 8011
    }
}

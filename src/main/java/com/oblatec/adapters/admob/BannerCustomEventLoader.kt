/*
 * Turns a bid request into a playing banner that AdMob can show. `loadAd` builds the request URL
 * and hands it to an `AdLoader`, which calls back `onAdLoaded` or `onAdLoadingError`. On success,
 * the view is built, and layout, attach and application lifecycle listeners are registered before
 * AdMob receives this object. Those callbacks share `adView`, `adUnitActivity` and
 * `isActivityActive` to decide when to play, pause or finish. `closeAd` unregisters the listeners
 * once the unit reports success or error.
 */
package com.oblatec.adapters.admob

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.playon.bridge.AdLoader
import com.playon.bridge.AdUnit
import com.playon.bridge.AdUnitActivity
import com.playon.bridge.BaseUrlGenerator
import com.playon.bridge.ImpressionData
import com.playon.bridge.PlayOnManager
import com.playon.bridge.ad_frequency.AdFrequencyManager

/**
 * Bridges an Oblatec audio banner into AdMob mediation. It loads a bid, hands the view to AdMob,
 * then starts and pauses playback from view visibility and host activity lifecycle.
 */
class BannerCustomEventLoader(
    private val mediationBannerAdConfiguration: MediationBannerAdConfiguration,
    private val mediationAdLoadCallback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
) : MediationBannerAd, OblatecActivityLifecycle, ViewTreeObserver.OnGlobalLayoutListener, PlayOnManager.AdActivity,
    AdLoader.AdLoaderListener, View.OnAttachStateChangeListener {
    /**
     * Held only while a request is in flight; `releaseAdLoader` detaches this object as its
     * listener and drops it after success or failure.
     */
    private var mAdLoader: AdLoader? = null
    private var adUnitActivity: AdUnitActivity? = null
    private var adView: View? = null
    private val TAG = "Oblatec_Admob_BannerLoader"
    /**
     * True after the host activity resumes, or when its window has focus at load time; false after
     * pause or destroy. While false, `onGlobalLayout` does nothing.
     */
    private var isActivityActive = false
    /**
     * Stays null until AdMob accepts the ad, so the clicks, impressions and closes reported
     * through `?.` calls are skipped before then.
     */
    private var admobAdCallbacks: MediationBannerAdCallback? = null

    fun loadAd() {
        // Fails at once when the manager is not initialized or the pacing interval has not passed;
        // no loader or request is created.
        if (!PlayOnManager.getInstance().isInitialized ||
            !AdFrequencyManager.isPacingTimeElapsed) {
            mediationAdLoadCallback.onFailure(
                AdError(
                    OblatecAdsError.AdNotReady.errorCode,
                    OblatecAdsError.AdNotReady.errorMessage,
                    OblatecAdsError.AdNotReady.errorDomain
                )
            )
            return
        }

        mAdLoader = AdLoader()
        // The listener is set before `load`, so either outcome reaches `onAdLoaded` or
        // `onAdLoadingError`.
        mAdLoader?.listener = this
        val baseUrlGenerator = BaseUrlGenerator()
        baseUrlGenerator.initUrlString("bidrequest")
        baseUrlGenerator.appendApiKey()
        baseUrlGenerator.appendAppInfo()
        baseUrlGenerator.appendDeviceInfo()
        baseUrlGenerator.appendPrivacyInfo()
        baseUrlGenerator.appendFreshRequestID()
        baseUrlGenerator.appendSDKInfo()
        baseUrlGenerator.appendEngineInfo()
        baseUrlGenerator.appendAdType(AdUnit.AdUnitType.AudioBannerAd)
        baseUrlGenerator.appendCustomAttributes()
        baseUrlGenerator.appendAdapterInfo()
        // `finalUrlString` is read only after every append above, so it carries all of them.
        mAdLoader?.load(baseUrlGenerator.finalUrlString)
    }

    override fun getView(): View {
        return adView!!
    }

    override fun onAdLoaded(loader: AdLoader?, ad: Bundle) {
        // Pacing arrives in seconds and is stored in milliseconds, for example 30 becomes 30000. A
        // missing key gives 0, and the `1000L` factor makes the product a Long.
        AdFrequencyManager.setAdFrequencyMillis(ad.getInt("pacing", 0) * 1000L)
        // The configuration context must be an Activity; this cast and the later ones throw
        // otherwise.
        val context = mediationBannerAdConfiguration
            .context as Activity
        adUnitActivity =  AdUnitActivity(
            context, AdUnit.AdUnitType.AudioBannerAd, ad, this
        )
        adView = adUnitActivity?.getBannerView(
            ad,
            Color.RED
        )

        // Stops here before onSuccess, so AdMob never receives a loader whose getView would fail;
        // AdMob hears of it as a loader error.
        if (adView == null) {
            onAdLoadingError(loader, 0)
            return
        }

        // Registered before any playback so that later visibility changes keep driving play and
        // pause.
        adView?.viewTreeObserver?.addOnGlobalLayoutListener(this)
        adView?.addOnAttachStateChangeListener(this)
        // Starts only when the window is focused and the view already has a parent; otherwise
        // `onGlobalLayout` or `onActivityResumed` starts it later.
        if ((mediationBannerAdConfiguration.context as Activity).hasWindowFocus()) {
            if (adView?.parent != null) {
                adUnitActivity?.play()
                AdFrequencyManager.startCountingPacingTime()
            }
        }

        (mediationBannerAdConfiguration
            .context
            .applicationContext as Application)
            .registerActivityLifecycleCallbacks(this)
        // The lifecycle callbacks only report later transitions, so the current state is seeded
        // from window focus.
        if ((mediationBannerAdConfiguration.context as Activity).hasWindowFocus()) {
            isActivityActive = true
        }

        // AdMob returns the callbacks object that later events are reported through.
        admobAdCallbacks =
            mediationAdLoadCallback.onSuccess(this)

        releaseAdLoader()
    }

    override fun onAdLoadingError(loader: AdLoader?, errorCode: Int) {
        // The loader's own error code is dropped; AdMob always gets the fixed
        // `AdLoaderFailedWithError` triple.
        mediationAdLoadCallback.onFailure(
            AdError(
                OblatecAdsError.AdLoaderFailedWithError.errorCode,
                OblatecAdsError.AdLoaderFailedWithError.errorMessage,
                OblatecAdsError.AdLoaderFailedWithError.errorDomain
            )
        )
        releaseAdLoader()
    }

    private fun releaseAdLoader() {
        mAdLoader?.listener = null
        mAdLoader = null
    }

    override fun onActivityPaused(activity: Activity) {
        // The identity check ignores every activity except the host. The state change is posted to
        // the current thread's looper, so it runs after this callback returns.
        if (activity === mediationBannerAdConfiguration.context) {
            Handler().post {
                isActivityActive = false
                adUnitActivity?.onApplicationPause()
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity === mediationBannerAdConfiguration.context) {
            Handler().post {
                isActivityActive = true
                if (adView?.isShown == true) {
                    // `mActive` false means playback never started, so it is started and pacing
                    // counted; otherwise the paused unit is resumed.
                    if (adUnitActivity?.mActive == false) {
                        adUnitActivity?.play()
                        AdFrequencyManager.startCountingPacingTime()
                    } else {
                        adUnitActivity?.onApplicationResume()
                    }
                }
            }
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity === mediationBannerAdConfiguration.context) {
            // Unlike pause and resume, this runs immediately; any exception from finishing is
            // ignored.
            try {
                isActivityActive = false
                adUnitActivity?.finishWithError(8010)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Runs on every layout pass of the view's tree. Branches are tried in order and only the first
     * match acts. Example: active, playing, hidden, but still parented skips the first two
     * branches and pauses in the third.
     */
    override fun onGlobalLayout() {
        if (!(mediationBannerAdConfiguration.context as Activity).hasWindowFocus() || !isActivityActive) {
            return
        }
        val isShown = adView?.isShown
        // An active unit whose view has been removed from the hierarchy and is not shown is
        // finished rather than paused.
        if (adUnitActivity?.mActive == true && adView?.parent == null && isShown == false) {
            adUnitActivity?.finishWithError(8010)
        } else if (adUnitActivity?.mActive == false && isShown == true) {
            adUnitActivity?.play()
            AdFrequencyManager.startCountingPacingTime()
        }
        // Pause when view is hidden but app is active
        else if (adUnitActivity?.mActive == true && adUnitActivity?.isPlaying == true && isShown == false) {
            adUnitActivity?.onApplicationPause(false)
        }

        //Resume playing when view is shown while app is active
        else if (adUnitActivity?.mActive == true && adUnitActivity?.isPlaying == false && isShown == true) {
            adUnitActivity?.onApplicationResume(false)
        }

        //Pause when view is hidden
        else if (adUnitActivity?.mActive == true && isShown == false) {
            adUnitActivity?.onApplicationPause(false)
        }
    }

    override fun onShow() {
        // Forwarded to the listener shared by all instances, if one is set.
        oblatecAdUnitListener?.onShow()
    }

    override fun onSuccess() {
        // Success and error both end in `closeAd`, which stops all three kinds of listening.
        closeAd()
    }

    override fun onError(errorCode: Int) {
        closeAd()
    }

    private fun closeAd() {
        // AdMob is told of a close only when the unit reports itself expired.
        if (adUnitActivity?.isExpired == true) {
            admobAdCallbacks?.onAdClosed()
        }
        oblatecAdUnitListener?.onClose()
        adView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        adView?.removeOnAttachStateChangeListener(this)
        (mediationBannerAdConfiguration
            .context
            .applicationContext as Application)
            .unregisterActivityLifecycleCallbacks(this)
    }

    override fun onClick() {
        // One click is reported to AdMob as opened, clicked and left-application, in that order.
        admobAdCallbacks?.onAdOpened()
        admobAdCallbacks?.reportAdClicked()
        admobAdCallbacks?.onAdLeftApplication()

        oblatecAdUnitListener?.onClick()
    }

    override fun onImpression(data: ImpressionData?) {
        admobAdCallbacks?.reportAdImpression()

        oblatecAdUnitListener?.onImpression(data)
    }

    override fun onReward(reward: Float) {}

    companion object {
        /**
         * Shared by every instance; each `setListener` call replaces the previous listener, and it
         * must be set before events occur to receive them.
         */
        private var oblatecAdUnitListener: PlayOnManager.AdListener? = null

        fun setListener(listener: PlayOnManager.AdListener) {
            BannerCustomEventLoader.oblatecAdUnitListener = listener
        }
    }

    /**
     * Nothing is needed on attach; playback starts from layout or resume callbacks.
     */
    override fun onViewAttachedToWindow(view: View) {}

    /**
     * Clearing adUnitActivity turns later lifecycle and layout callbacks into no-ops. An ad that
     * never started is closed here; a finished one has already stopped listening.
     */
    override fun onViewDetachedFromWindow(view: View) {
        // Only this loader's own view is handled.
        if (adView === view) {
            adView?.removeOnAttachStateChangeListener(this)
            if (adUnitActivity?.mActive == true) adUnitActivity?.finishWithError(8010) else closeAd()
            adUnitActivity?.setListener(null)
            adUnitActivity = null
        }
    }
}

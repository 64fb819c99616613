/*
 * Loads and shows AdMob interstitials for the core's TTPInterstitialAd and serves as the base that
 * the rewarded types override. loadAd admits one request at a time through mLoading and queues the
 * rest. requestAd runs on the UI thread, and its outcome goes through reportLoaded or
 * reportFailedToLoad, which tell the listener and then start the next queued load. A loaded ad is
 * kept only as a show action in mShowLoadedAd, which isLoaded tests and show consumes.
 */
package com.privotec.adsmanager.adtypeimpls

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.privotec.adsmanager.AdmobErrorHelper
import com.privotec.adsmanager.TTPAdmobBaseAd
import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPInterstitialAd
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPInterstitialAdListener

/**
 * Interstitial, and the plumbing that the other full-screen types build on: the listener, one load
 * at a time with the rest queued, the paid event and the show callbacks.
 */
internal open class TTPInterstitialAdImpl(serviceMap: TTPServiceManager.ServiceMap) :
    TTPAdmobBaseAd(serviceMap), TTPInterstitialAd {
    /**
     * Every callback reads this at call time, so a listener set or cleared later also applies to
     * ads that are already loaded.
     */
    internal var mAdsListener: TTPInterstitialAdListener? = null
    // Shows the loaded ad; null while none is loaded.
    private var mShowLoadedAd: ((Activity) -> Unit)? = null
    /**
     * Loads waiting for the running one, oldest first. Guarded together with mLoading by locking
     * mLoadQueue.
     */
    private val mLoadQueue = ArrayDeque<Pair<Activity, String>>()
    /**
     * True from the moment a load is admitted until its result has been reported.
     */
    private var mLoading = false

    // ILRD data reaches the listener only when one is set. The postback runs on every paid event.
    internal val onPaidEvent = OnPaidEventListener { adValue ->
        mAdsListener?.onILRDDataReceived(this, createILRDData(adValue))
        mintegralROASDataPostback(adValue)
    }

    /**
     * Attached to every loaded ad. Each event is passed to the listener with this object as the
     * ad; a show failure passes only AdMob's message.
     */
    internal val mFullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdShowedFullScreenContent() {
            mAdsListener?.onInterstitialShown(this@TTPInterstitialAdImpl)
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            mAdsListener?.onInterstitialFailedToShow(this@TTPInterstitialAdImpl, adError.message)
        }

        override fun onAdClicked() {
            mAdsListener?.onInterstitialClicked(this@TTPInterstitialAdImpl)
        }

        override fun onAdDismissedFullScreenContent() {
            mAdsListener?.onInterstitialClosed(this@TTPInterstitialAdImpl)
        }
    }

    // A load asked while another runs waits in the queue until that one has ended.
    override fun loadAd(activity: Activity, key: String) {
        // Example: loading A while idle sets mLoading and requests A. Loading B while A runs puts
        // B in the queue. When A ends, processLoadFromQueue takes B and runs it through here
        // again.
        synchronized(mLoadQueue) {
            if (mLoading) {
                mLoadQueue.addLast(Pair(activity, key))
                return
            }
            mLoading = true
        }
        // The request is posted to the app activity's UI thread, while the load itself uses the
        // activity passed in.
        mAppInfo.activity.runOnUiThread { requestAd(activity, key) }
    }

    internal fun processLoadFromQueue() {
        // mLoading is cleared and the next entry taken under one lock, so a finished load either
        // hands over to a queued one or leaves the ad idle. An empty queue returns here.
        val next = synchronized(mLoadQueue) {
            mLoading = false
            mLoadQueue.removeFirstOrNull()
        } ?: return
        loadAd(next.first, next.second)
    }

    /**
     * Every requestAd override must end in this method or in reportFailedToLoad. Otherwise
     * mLoading stays true and queued loads never start.
     */
    internal fun reportLoaded(responseInfo: ResponseInfo?, showLoadedAd: (Activity) -> Unit) {
        // A later successful load replaces the stored action, so show plays the most recently
        // loaded ad.
        mShowLoadedAd = showLoadedAd
        updateResponseInfoAndNetworkName(responseInfo)
        mAdsListener?.onInterstitialLoaded(this, null)
        // Runs after the listener has heard about this load, so the listener receives results in
        // load order.
        processLoadFromQueue()
    }

    /**
     * The listener gets the helper's one-line message, then the queue moves on just as after a
     * success.
     */
    internal fun reportFailedToLoad(loadAdError: LoadAdError) {
        mAdsListener?.onInterstitialFailedToLoad(this, AdmobErrorHelper.getDebugMessage(loadAdError))
        processLoadFromQueue()
    }

    /**
     * Subclasses replace only the AdMob load call; the callbacks and report methods stay shared.
     */
    internal open fun requestAd(activity: Activity, key: String) {
        InterstitialAd.load(activity, key, mRequestHandler.createAdRequestWithExtras(consentData),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    // Attached before the ad is handed out, so the show and revenue events of this
                    // ad reach the listener.
                    ad.fullScreenContentCallback = mFullScreenContentCallback
                    ad.onPaidEventListener = onPaidEvent
                    reportLoaded(ad.responseInfo) { ad.show(it) }
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) = reportFailedToLoad(loadAdError)
            })
    }

    // An ad shows once, so showing it clears it; with none loaded this does nothing.
    override fun show(activity: Activity) {
        mAppInfo.activity.runOnUiThread {
            // Cleared before it is invoked, so a second show before the next load does nothing.
            // Because this runs as a posted task, isLoaded can still return true until the task
            // runs.
            mShowLoadedAd?.let {
                mShowLoadedAd = null
                it(activity)
            }
        }
    }

    override fun isLoaded(): Boolean {
        // True from a successful load until a show task has run.
        return mShowLoadedAd != null
    }

    override fun setListener(listener: TTPInterstitialAdListener?) {
        mAdsListener = listener
    }

    override fun getTag(): String {
        return "TTPInterstitialAdImpl"
    }
}

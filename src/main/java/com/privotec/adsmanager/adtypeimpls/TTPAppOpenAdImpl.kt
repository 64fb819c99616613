/*
 * Implements the app-open ad on top of the interstitial base, reusing its request handler, consent
 * data, listeners and load queue. loadAd posts an AppOpenAd.load to the UI thread. Its callback
 * stores the loaded ad, wires the base's full-screen and paid-event callbacks, and reports the
 * result through the interstitial listener methods. On both success and failure the callback then
 * calls processLoadFromQueue. show hands the stored ad out once, and isLoaded simply checks
 * whether one is stored.
 */
package com.privotec.adsmanager.adtypeimpls

import android.app.Activity
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback
import com.privotec.adsmanager.AdmobErrorHelper
import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAppOpenAd

internal class TTPAppOpenAdImpl(serviceMap: TTPServiceManager.ServiceMap) :
    TTPInterstitialAdImpl(serviceMap), TTPAppOpenAd {
    /**
     * Set by the load callback and cleared by show and resetAd; non-null means an ad is ready.
     */
    internal var mAppOpenAd: AppOpenAd? = null

    /**
     * Holds the owning instance so the callback can write mAppOpenAd and reach its listeners.
     */
    private class TTPAppOpenAdLoadCallback(private val mApi: TTPAppOpenAdImpl) :
        AppOpenAdLoadCallback() {

        override fun onAdLoaded(appOpenAd: AppOpenAd) {
            mApi.mAppOpenAd = appOpenAd
            // The callbacks are attached before listeners hear of the load, so a show triggered
            // from onInterstitialLoaded already reports full-screen and paid events.
            appOpenAd.fullScreenContentCallback = mApi.mFullScreenContentCallback
            appOpenAd.onPaidEventListener = mApi.onPaidEvent

            mApi.updateResponseInfoAndNetworkName(appOpenAd.responseInfo)

            mApi.mAdsListener?.run {
                // Success is reported as an interstitial load with null as the second argument.
                onInterstitialLoaded(mApi, null)
            }
            mApi.processLoadFromQueue()
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            mApi.mAdsListener?.onInterstitialFailedToLoad(
                mApi,
                AdmobErrorHelper.getDebugMessage(loadAdError)
            )
            // The queue is advanced after failures too, so one failed load does not stall queued
            // loads.
            mApi.processLoadFromQueue()
        }
    }

    override fun loadAd(activity: Activity, key: String) {
        // The load is posted to the UI thread of mAppInfo.activity, while the passed activity is
        // the one given to AppOpenAd.load.
        mAppInfo.activity.runOnUiThread {
            AppOpenAd.load(
                activity, key,
                mRequestHandler.createAdRequestWithExtras(consentData),
                TTPAppOpenAdLoadCallback(this)
            )
        }
    }

    override fun show(activity: Activity) {
        mAppInfo.activity.runOnUiThread {
            // Does nothing when no ad is loaded. An ad shows once, so showing clears mAppOpenAd.
            mAppOpenAd?.run {
                mAppOpenAd = null
                // Inside run the receiver is the AppOpenAd, so this calls the ad's own show on the
                // given activity rather than this method.
                show(activity)
            }
        }
    }

    override fun getTag(): String {
        return "TTPAppOpenAdImpl"
    }

    override fun resetAd() {
        // Drops the stored ad without notifying any listener.
        mAppOpenAd = null
    }

    override fun isLoaded(): Boolean {
        return mAppOpenAd != null
    }
}

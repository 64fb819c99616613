/*
 * Wraps a single AdView, created at construction on the app's activity, as a TTPBannerAd. The
 * view's AdListener updates mLoaded, refreshes response info and the network name, and forwards
 * each event to the listener given in setListener. Paid events forward ILRD data and also call
 * mintegralROASDataPostback. Callers set the unit id and the size, then call loadAd, which builds
 * the request on the UI thread. Resume and pause pass straight to the AdView.
 */
package com.privotec.adsmanager.adtypeimpls

import android.graphics.Color
import android.util.DisplayMetrics
import android.util.Pair
import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.privotec.adsmanager.TTPAdmobBaseAd
import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAdListener
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAdSize
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAdSize.TTPAdSizeType.BANNER
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAdSize.TTPAdSizeType.FULL_BANNER
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAdSize.TTPAdSizeType.LEADERBOARD
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPBannerAd
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPBannerAdListener

internal class TTPBannerAdImpl
    (serviceMap: TTPServiceManager.ServiceMap) : TTPAdmobBaseAd(serviceMap), TTPBannerAd {

    // Created once in init, so getAdView returns this same view on every call.
    private var mAdmobAdView: AdView
    private var mBannerAdsListener: TTPAdListener? = null
    // Becomes true on a load and false on a failed load, and nothing else changes it. A successful
    // load followed by a failed reload therefore reads as not loaded.
    private var mLoaded: Boolean = false

    init {
        mAdmobAdView = AdView(mAppInfo.activity)
        mAdmobAdView.setBackgroundColor(Color.TRANSPARENT)


        // mintegralROASDataPostback runs even when no listener is set; only the ILRD forwarding
        // depends on the listener.
        mAdmobAdView.onPaidEventListener = OnPaidEventListener { adValue ->
            mBannerAdsListener?.apply {
                onILRDDataReceived(this@TTPBannerAdImpl, createILRDData(adValue))
            }

            mintegralROASDataPostback(adValue)
        }
        mAdmobAdView.adListener = object : AdListener() {
            override fun onAdImpression() {
                mBannerAdsListener?.onImpression(this@TTPBannerAdImpl)
            }

            override fun onAdClicked() {
                mBannerAdsListener?.onClick(this@TTPBannerAdImpl)
            }

            override fun onAdLoaded() {
                mLoaded = true
                // Response info is refreshed on both success and failure, so the network name
                // follows the latest attempt.
                updateResponseInfoAndNetworkName(mAdmobAdView.responseInfo)
                mBannerAdsListener?.onLoaded(this@TTPBannerAdImpl, null)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                mLoaded = false
                updateResponseInfoAndNetworkName(error.responseInfo)
                // Failures report the raw LoadAdError message.
                mBannerAdsListener?.onFailedToLoad(this@TTPBannerAdImpl, error.message)
            }

            override fun onAdOpened() {
                mBannerAdsListener?.onShown(this@TTPBannerAdImpl)
            }

            override fun onAdClosed() {
                mBannerAdsListener?.onClosed(this@TTPBannerAdImpl)
            }

        }
    }

    override fun isLoaded(): Boolean {
        return mLoaded
    }

    private fun admobAdSize(ttpAdSize: TTPAdSize): AdSize {
        // The adaptive flag takes priority, and the size type is only consulted for fixed sizes.
        if (ttpAdSize.isAdaptive) {
            return calculateAdaptiveBannerSize()
        } else {
            // The when has no else branch, so it must cover every TTPAdSizeType value; a new type
            // would need a mapping here.
            return when (ttpAdSize.getAdSizeType()) {
                BANNER -> AdSize.BANNER
                FULL_BANNER -> AdSize.FULL_BANNER
                LEADERBOARD -> AdSize.LEADERBOARD
            }
        }
    }

    private fun calculateAdaptiveBannerSize(): AdSize {
        val outMetrics = DisplayMetrics()
        // Real metrics measure the whole display without subtracting system bars.
        @Suppress("DEPRECATION")
        mAppInfo.activity.windowManager.defaultDisplay.getRealMetrics(outMetrics)
        // Converts pixels to dp and truncates. For example, 1080 px at density 2.625 gives 411.43,
        // which becomes 411.
        val adWidth: Int = (outMetrics.widthPixels / outMetrics.density).toInt()
        // The SDK derives the banner height for this width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            mAppInfo.activity.applicationContext, adWidth
        )
    }

    override fun getAdView(): View {
        return mAdmobAdView;
    }

    override fun getTag(): String {
        return "TTPBannerAdImpl"
    }

    // Both show and hide notifications are no-ops; visibility is left to whoever holds the view
    // from getAdView.
    override fun notifyHide() {
    }

    override fun notifyShow() {
    }

    override fun setAdSize(ttpAdSize: TTPAdSize) {
        mAdmobAdView.setAdSize(admobAdSize(ttpAdSize))
    }

    override fun onResume() {
        mAdmobAdView.resume()
    }

    override fun onPause() {
        mAdmobAdView.pause()
    }

    // The three max* queries all return null for this banner.
    override fun maxAdUnitId(): String? {
        return null;
    }

    override fun maxAdFormat(): String? {
        return null;
    }

    override fun maxNetworkName(): String? {
        return null;
    }

    override fun loadAd(key: String?) {
        // The ad unit and size must already be set through setAdUnitId and setAdSize, because the
        // request here carries only the base's extras and consent data.
        mAppInfo.activity.runOnUiThread {
        mAdmobAdView.loadAd(mRequestHandler.createAdRequestWithExtras(consentData))

        }
    }

    override fun getAdaptiveBannerSize(): Pair<Int, Int> {
        // Computes a fresh adaptive size without applying it to the view.
        val adaptiveAdSize = calculateAdaptiveBannerSize()
        return Pair(adaptiveAdSize.width, adaptiveAdSize.height)
    }

    override fun setAdUnitId(adUnitId: String?) {
        // A null id is passed to the AdView as an empty string.
        mAdmobAdView.setAdUnitId(adUnitId ?: "")
    }

    override fun setListener(listener: TTPBannerAdListener?) {
        mBannerAdsListener = listener
    }


}

/*
 * Builds the AdMob-platform ads manager from a shared service map. The constructor creates one
 * mediation provider and one forward-consent object. It also registers an app lifecycle listener
 * that forwards resume and pause to IronSource and restarts request keywords on a new session,
 * then sets up those keywords. Each ad getter builds a fresh ad object around the same service
 * map. The capability flags are fixed constants, and the keyword setters pass straight through to
 * TTPAdmobRequestKeywords.
 */
package com.privotec.adsmanager

import android.content.Intent
import com.ironsource.mediationsdk.IronSource
import com.privotec.adsmanager.adtypeimpls.TTPAppOpenAdImpl
import com.privotec.adsmanager.adtypeimpls.TTPBannerAdImpl
import com.privotec.adsmanager.adtypeimpls.TTPInterstitialAdImpl
import com.privotec.adsmanager.adtypeimpls.TTPRewardedAdImpl
import com.privotec.adsmanager.adtypeimpls.TTPRewardedInterstitialAdImpl
import com.privotec.ttplugins.ttpcore.TTPAppLifeCycleMgr
import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.TTPSessionMgr
import com.privotec.ttplugins.ttpcore.common.TTPAppInfo
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAdsManager
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAppOpenAd
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPBannerAd
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPForwardConsent
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPInterstitialAd
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPMediationProvider
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPRequestKeywords
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPRewardedAd
import com.privotec.ttplugins.ttpcore.interfaces.internal.TTPService
import org.json.JSONException
import org.json.JSONObject

/**
 * Construction reads only serviceMap, which must already hold a TTPAppInfo and a
 * TTPAppLifeCycleMgr, because both are fetched and used directly in init.
 */
internal class TTPAdsManagerImpl @Throws(JSONException::class) constructor(
    serviceMap: TTPServiceManager.ServiceMap,
    globalConfig: JSONObject?
) : TTPAdsManager, TTPRequestKeywords, TTPService {
    /**
     * Created once in init, so getMediationProvider hands back this same instance on every call.
     */
    private var mMediationProvider: TTPMediationProvider
    private var mForwardConsent: TTPForwardConsent
    private var mServiceMap: TTPServiceManager.ServiceMap
    private val mAppInfo: TTPAppInfo

    companion object {
        /**
         * Reported by getDefaultNetworkName.
         */
        const val DEFAULT_NETWORK = "admob-unknown"
    }

    init {

        mMediationProvider = TTPMediationProviderImpl(serviceMap)
        mForwardConsent = TTPForwardConsentImpl(serviceMap)
        mServiceMap = serviceMap

        // This must follow the mServiceMap assignment. The lifecycle listener and the keyword
        // setup below both read mAppInfo.activity, so it must be set before either of them.
        mAppInfo = mServiceMap.getService(TTPAppInfo::class.java)
        // Only onResume and onPaused act. The other callbacks do nothing, and the two Boolean
        // callbacks return false.
        mServiceMap.getService(TTPAppLifeCycleMgr::class.java)
            .register(object :
                TTPAppLifeCycleMgr.Listener {
                override fun onStart() {
                }

                override fun onResume(sessionState: TTPSessionMgr.SessionState?) {
                    IronSource.onResume(mAppInfo.activity)

                    // A null or non-new session state only resumes IronSource. Keyword session
                    // state is restarted only for NEW_SESSION.
                    if (sessionState == TTPSessionMgr.SessionState.NEW_SESSION) {
                        TTPAdmobRequestKeywords.startNewSession()
                    }
                }

                override fun onPaused() {
                    IronSource.onPause(mAppInfo.activity)
                }

                override fun onStop() {
                }

                override fun onDestroy() {
                }

                override fun onBackPressed(): Boolean {
                    return false;
                }

                override fun onActivityResult(
                    requestCode: Int,
                    resultCode: Int,
                    data: Intent?
                ): Boolean {
                    return false
                }
            })

        // Runs after the listener is registered and uses the activity held by mAppInfo at
        // construction time.
        TTPAdmobRequestKeywords.setup(serviceMap, mAppInfo.activity)
    }

    override fun getAdPlatform(): String {
        return "admob"
    }

    override fun getForwardConsent(): TTPForwardConsent? {
        return mForwardConsent
    }

    /**
     * Unlike the mediation provider and forward consent, every ad getter builds a new object on
     * each call, all sharing mServiceMap.
     */
    override fun getBannerAd(): TTPBannerAd {
        return TTPBannerAdImpl(mServiceMap)
    }

    override fun getInterstitialAd(): TTPInterstitialAd {
        return TTPInterstitialAdImpl(mServiceMap)
    }

    override fun getRewardedAd(): TTPRewardedAd {
        return TTPRewardedAdImpl(mServiceMap)
    }

    /**
     * The rewarded-interstitial object is returned through the TTPRewardedAd type.
     */
    override fun getRewardedInterstitialAd(): TTPRewardedAd {
        return TTPRewardedInterstitialAdImpl(mServiceMap)
    }

    override fun getMediationProvider(): TTPMediationProvider {
        return mMediationProvider
    }

    override fun getAppOpenAd(): TTPAppOpenAd {
        return TTPAppOpenAdImpl(mServiceMap)
    }

    override fun getServiceVersion(): String {
        return "none"
    }

    /**
     * These capability answers are constants: cache on resume and on show, and never show or cache
     * without internet.
     */
    override fun shouldCacheOnAppResume(): Boolean {
        return true
    }

    override fun canShowWithoutInternet(): Boolean {
        return false
    }

    override fun canCacheWithoutInternet(): Boolean {
        return false
    }

    override fun shouldCacheOnShow(): Boolean {
        return true
    }

    override fun getDefaultNetworkName(): String {
        return DEFAULT_NETWORK
    }

    /**
     * Both keyword setters delegate to TTPAdmobRequestKeywords, which init configured through
     * setup.
     */
    override fun setKeywordForRequest(keyword: String, value: String) {
        TTPAdmobRequestKeywords.setKeyword(keyword, value)
    }

    override fun setCpmKeywordForRequest(cpm: Float) {
        TTPAdmobRequestKeywords.setCpmKeyword(cpm)
    }
}

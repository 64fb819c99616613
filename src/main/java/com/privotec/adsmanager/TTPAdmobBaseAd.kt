/*
 * Holds the state and helpers shared by the AdMob ad types. A subclass records the serving network
 * when an ad loads, then builds revenue events from AdMob's AdValue using that network and its own
 * tag. Ads served by Mintegral also send the same JSON to MBridgeRevenueManager, together with the
 * app activity.
 */
package com.privotec.adsmanager

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.ResponseInfo
import com.mbridge.msdk.out.MBridgeRevenueManager
import com.privotec.ttplugins.adproviders.TTPAdProviders
import com.privotec.ttplugins.adproviders.TTPConsentData
import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.common.TTPAppInfo
import org.json.JSONObject

/**
 * Shared by the AdMob ad types: the app info, the request handler (TTPAdProviders, whose requests
 * carry the consent extras and the request keywords), the serving network and the ILRD data.
 */
internal abstract class TTPAdmobBaseAd(serviceMap: TTPServiceManager.ServiceMap) {
    internal val mAppInfo: TTPAppInfo = serviceMap.getService(TTPAppInfo::class.java)
    internal val mRequestHandler = TTPAdProviders
    /**
     * This is a getter, so every request reads the consent data that is current at that moment.
     */
    internal val consentData: TTPConsentData get() = mRequestHandler.mConsentData
    /**
     * Stays DEFAULT_NETWORK until the first load reports a response.
     */
    internal var mNetworkName = TTPAdsManagerImpl.DEFAULT_NETWORK

    abstract fun getTag(): String

    // The network is the simple name of the mediation adapter that served the ad, for example
    // "AdMobAdapter"; without one it is DEFAULT_NETWORK.
    internal fun updateResponseInfoAndNetworkName(responseInfo: ResponseInfo?) {
        mNetworkName = responseInfo?.mediationAdapterClassName?.substringAfterLast('.')
            ?: TTPAdsManagerImpl.DEFAULT_NETWORK
    }

    /**
     * Example: valueMicros 1,250,000 gives revenue 1.25. The adType and network fields come from
     * the subclass tag and the last recorded network.
     */
    internal fun createILRDData(adValue: AdValue): JSONObject = JSONObject()
        .put("adType", getTag())
        .put("network", mNetworkName)
        .put("revenue", adValue.valueMicros / 1_000_000.0)
        .put("currency", adValue.currencyCode)
        .put("precision", adValue.precisionType)

    // Mintegral optimizes for return on ad spend only from the revenue of the ads it served.
    internal fun mintegralROASDataPostback(adValue: AdValue) {
        // A case-insensitive match on the short adapter name recorded at load.
        if (mNetworkName.contains("mintegral", ignoreCase = true)) {
            MBridgeRevenueManager.track(mAppInfo.activity, "admob", createILRDData(adValue))
        }
    }
}

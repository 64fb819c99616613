/*
 * Formats an AdMob load error as one line with its code, domain, mediation adapter class name (or
 * DEFAULT_NETWORK) and message.
 */
package com.privotec.adsmanager

import com.google.android.gms.ads.LoadAdError

internal object AdmobErrorHelper {
    fun getDebugMessage(loadAdError: LoadAdError): String {
        val adapter = loadAdError.responseInfo?.mediationAdapterClassName ?: TTPAdsManagerImpl.DEFAULT_NETWORK
        return "code ${loadAdError.code} (${loadAdError.domain}) from $adapter: ${loadAdError.message}"
    }
}

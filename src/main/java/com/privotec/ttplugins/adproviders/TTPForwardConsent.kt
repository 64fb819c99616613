/*
 * Passes the consent flag to IronSource and to Fyber's InneractiveAdManager, one method per
 * network, and logs each call. Only gotConsent is forwarded.
 */
package com.privotec.ttplugins.adproviders

import android.content.Context
import android.util.Log
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.ironsource.mediationsdk.IronSource

/**
 * Hands the consent to the mediated networks' SDKs and tells the listener what it forwarded.
 */
internal object TTPForwardConsent {
    private const val TAG = "TTPForwardConsent"

    fun setConsent(source: TTPAdProviders.Source, context: Context, consentData: TTPConsentData, listener: TTPForwardConsentListener?) {
        Log.d(TAG, "setConsent: source=$source, gotConsent=${consentData.gotConsent}")
        IronSource.setConsent(consentData.gotConsent)
        // The listener, when one is given, is told after the SDK call with the network name and
        // the flag that was sent.
        listener?.onConsentForwarded("IronSource", consentData.gotConsent)
    }

    fun setConsentFyber(consentData: TTPConsentData, listener: TTPForwardConsentListener?) {
        Log.d(TAG, "setConsentFyber: gotConsent=${consentData.gotConsent}")
        // Sent as a GDPR consent value.
        InneractiveAdManager.setGdprConsent(consentData.gotConsent)
        listener?.onConsentForwarded("Fyber", consentData.gotConsent)
    }
}

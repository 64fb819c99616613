/*
 * Told the network name and consent flag after each forwarding call.
 */
package com.privotec.ttplugins.adproviders

import androidx.annotation.Keep

@Keep
interface TTPForwardConsentListener {
    fun onConsentForwarded(network: String, gotConsent: Boolean)
}

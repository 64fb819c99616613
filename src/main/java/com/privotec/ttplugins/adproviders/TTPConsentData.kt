/*
 * Turns the host's consent map into four fixed Boolean flags, read once at construction.
 */
package com.privotec.ttplugins.adproviders

import androidx.annotation.Keep

/**
 * Consent as the host app hands it over, a map of flags; a flag that is missing or not true is false.
 */
@Keep
class TTPConsentData(consent: Map<String, Any?>) {
    /**
     * Only a Boolean true counts. A String "true" or the number 1 gives false.
     */
    val gotConsent = consent["gotConsent"] == true
    val isCcpaJurisdiction = consent["isCcpaJurisdiction"] == true
    val tagForChildDirectedTreatment = consent["tagForChildDirectedTreatment"] == true
    val isUA = consent["isUA"] == true
}

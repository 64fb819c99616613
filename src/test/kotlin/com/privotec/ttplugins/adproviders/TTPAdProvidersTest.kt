/*
 * Checks consent handling and AdMob start-up in TTPAdProviders. initAdmob should start AdMob once
 * yet answer every caller, and setConsent should write the global request configuration while
 * forwarding consent to networks only when it changes. The last test checks which AdMob extras a
 * request gets for a given consent.
 */
package com.privotec.ttplugins.adproviders

import android.os.Looper
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class TTPAdProvidersTest {
    private val context = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    private val consentListener = object : TTPForwardConsentListener {
        override fun onConsentForwarded(network: String, gotConsent: Boolean) { events += "$network $gotConsent" }
    }

    /**
     * Builds consent data from a map that holds only the named flags, each set to true.
     */
    private fun consent(vararg flags: String) = TTPConsentData(flags.associateWith { true })

    private fun setConsent(consentData: TTPConsentData) =
        TTPAdProviders.setConsent(TTPAdProviders.Source.Banners, context, consentData, listOf("device"), consentListener)

    @Test
    fun initAdmobRunsOnceAndTellsEveryCaller() {
        // Setting consent first gives a known prior state, and the clear drops what that call
        // forwarded, so "Fyber true" must come from initAdmob.
        setConsent(consent("gotConsent"))
        events.clear()
        for (source in listOf(TTPAdProviders.Source.Banners, TTPAdProviders.Source.Interstitial)) {
            TTPAdProviders.initAdmob(context, source, consentListener, object : TTPInitAdmobListener {
                override fun admobInitialized() { events += "initialized $source" }
            })
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Fyber true", "initialized Banners", "initialized Interstitial"), events)
        // Two calls give one completion log: the second caller is expected to wait for the first
        // start-up, not to start AdMob again.
        assertEquals(1, ShadowLog.getLogsForTag("TTPAdProviders").count { it.msg == "initAdmob: AdMob initialization complete" })
    }

    @Test
    fun setConsentConfiguresEveryCallAndForwardsOnlyChanges() {
        setConsent(consent("gotConsent"))
        events.clear()
        setConsent(consent("gotConsent", "tagForChildDirectedTreatment", "isUA"))
        val configuration = MobileAds.getRequestConfiguration()
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE, configuration.tagForChildDirectedTreatment)
        assertEquals(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE, configuration.tagForUnderAgeOfConsent)
        assertEquals(listOf("device"), configuration.testDeviceIds)
        // Dropping gotConsent is the only change expected to forward anything; the call before it
        // kept gotConsent and forwarded nothing.
        setConsent(consent())
        assertEquals(listOf("IronSource false"), events)
    }

    @Test
    fun requestExtrasFollowTheConsent() {
        fun extras(consentData: TTPConsentData) =
            TTPAdProviders.createAdRequestWithExtras(consentData).getNetworkExtrasBundle(AdMobAdapter::class.java)
        assertEquals("1", extras(consent())!!.getString("npa"))
        assertEquals("1", extras(consent("isCcpaJurisdiction"))!!.getString("rdp"))
        // With consent under CCPA no AdMob extras bundle is added at all, while missing consent
        // adds npa and CCPA without consent adds rdp.
        assertEquals(null, extras(consent("gotConsent", "isCcpaJurisdiction")))
    }
}

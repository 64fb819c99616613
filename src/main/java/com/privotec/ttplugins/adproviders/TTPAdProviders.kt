/*
 * Keeps one process-wide consent record and applies it to AdMob. setConsent stores the consent
 * data and updates the MobileAds request configuration, and it forwards consent only when the
 * recorded mode is stale. initAdmob passes MobileAds initialization to TTPAdProvidersInitializer
 * so that it starts only once. Each caller's end callback then forwards consent to Fyber if needed
 * and reports that AdMob is ready.
 */
package com.privotec.ttplugins.adproviders

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.annotation.Keep
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.privotec.adsmanager.TTPAdmobRequestKeywords

@Keep
object TTPAdProviders {
    private const val TAG = "TTPAdProviders"
    enum class Source {
        Banners,
        Interstitial,
        RewardedVideo,
        RewardedInter,
        AppOpen
    }

    enum class ConsentGiven {
        UNKNOWN,
        YES,
        NO
    }

    /**
     * Mode last applied to Fyber. It is copied from mConsentMode after each end callback, so it
     * stays UNKNOWN until setConsent has recorded a mode.
     */
    private var mFyberConsentMode: ConsentGiven = ConsentGiven.UNKNOWN
    internal var mConsentData : TTPConsentData = TTPConsentData(mutableMapOf())
    /**
     * Mode last forwarded by setConsent. While it is UNKNOWN, the first setConsent call always
     * forwards.
     */
    private var mConsentMode: ConsentGiven = ConsentGiven.UNKNOWN

    // True when the recorded mode no longer matches the current consent data.
    fun consentChanged(consentGiven: ConsentGiven): Boolean {
        // For example, a recorded YES with gotConsent now false returns true, and a recorded NO
        // with gotConsent false returns false.
        return (consentGiven === ConsentGiven.UNKNOWN) || ((consentGiven === ConsentGiven.YES) && !mConsentData.gotConsent) || ((consentGiven === ConsentGiven.NO) && mConsentData.gotConsent)
    }

    @JvmOverloads
    fun createAdRequestWithExtras(consentData: TTPConsentData = mConsentData): AdRequest {
        val adRequestBuilder = AdRequest.Builder()
        TTPAdmobRequestKeywords.keywords.forEach { (key, value) -> adRequestBuilder.addCustomTargeting(key, value) }
        var bundle: Bundle? = null
        // Without consent, one flag is set to "1": "rdp" when isCcpaJurisdiction is true,
        // otherwise "npa". With consent, no extras bundle is attached.
        val consentStr = if (consentData.isCcpaJurisdiction) "rdp" else "npa"
        if(!consentData.gotConsent)
        {
            bundle = Bundle()
            Log.v(TAG, "addExtrasToRequest $consentStr - 1")
            bundle.putString(consentStr, "1")
        }
        if(bundle != null) {
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)
        }
        return adRequestBuilder.build()
    }

    fun initAdmob(context: Context, source: Source, analyticsListener: TTPForwardConsentListener?, listener: TTPInitAdmobListener) {
        Log.d(TAG, "initAdmob: source=$source")
        TTPAdProvidersInitializer.performOnce(object : TTPAdProvidersInitializer.Listener {
            override fun initCallback() {
                // Only the first caller's initCallback runs, so later callers' context is not used
                // for initialization.
                MobileAds.initialize(context) { initializationStatus ->
                    val statusMap = initializationStatus.adapterStatusMap
                    val builder = StringBuilder()
                    Log.d(TAG, "initAdmob: AdMob initialization complete")
                    for (adapterClass in statusMap.keys) {
                        val status = statusMap[adapterClass] ?: continue
                        builder.append("Adapter:").apply {
                            append(adapterClass).append(", status: ")
                            append(status.description).append(" state: ")
                            append(status.initializationState.toString()).append(" latency : ")
                            append(status.latency).append('\n')
                        }
                    }
                    Log.d(TAG, "initAdmob: AdMob initialization complete. Adapter Statuses: $builder")
                    // Releases every queued end callback, including this caller's, once AdMob
                    // reports completion.
                    TTPAdProvidersInitializer.onPerformEndCallback()
                }
            }

            override fun endCallback() {
                synchronized(TTPAdProviders) {
                    if (consentChanged(mFyberConsentMode)) {
                        TTPForwardConsent.setConsentFyber(mConsentData, analyticsListener)
                    }
                    // Copying mConsentMode, not gotConsent, means Fyber is forwarded again on a
                    // later init if setConsent has not yet recorded a mode.
                    mFyberConsentMode = mConsentMode
                }
                listener.admobInitialized()
            }
        })
    }
    fun setConsent(
        source: Source,
        context: Context,
        consentData : TTPConsentData,
        testDevices: List<String>,
        analyticsListener: TTPForwardConsentListener?
    ) {
        mConsentData = consentData
        Log.d(TAG, "setConsent = ${mConsentData.gotConsent}, $mConsentMode")
        // This runs before the change check, so these settings are reapplied on every call even
        // when forwarding is skipped.
        setMobileAdsConfig(consentData.tagForChildDirectedTreatment, consentData.isUA, testDevices)
        synchronized(this) {
            if(!(consentChanged(mConsentMode))) {
                Log.d(TAG, "setConsent No need to set consent - consent has not changed.")
                return
            }
            // The mode is updated under the same lock as the check, so a second call with the same
            // consent returns early.
            mConsentMode = if (consentData.gotConsent) ConsentGiven.YES else ConsentGiven.NO
        }

        if(consentData.isUA) {
            Log.v(TAG, "addExtrasToRequest tag_for_under_age_of_consent - YES")
        }

        Log.v(TAG, "addExtrasToRequest tagForChildDirectedTreatment ${(if (consentData.tagForChildDirectedTreatment) "YES" else "NO")}")
        TTPForwardConsent.setConsent(source, context, consentData, analyticsListener)
    }

    fun setMobileAdsConfig(tagForChildDirectedTreatment: Boolean, isUA : Boolean, testDevices: List<String>) {

        // Starts from the current configuration, so other settings are kept and only these three
        // are replaced.
        val requestConfiguration = MobileAds.getRequestConfiguration()
            .toBuilder()
            .setTagForChildDirectedTreatment(if (tagForChildDirectedTreatment) RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE else RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE)
            .setTagForUnderAgeOfConsent(if (isUA) RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE else RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE)
            .setTestDeviceIds(testDevices)
            .build()

        MobileAds.setRequestConfiguration(requestConfiguration)
    }
}

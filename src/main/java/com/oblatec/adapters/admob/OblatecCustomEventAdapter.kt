package com.oblatec.adapters.admob

import android.content.Context
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.VersionInfo
import com.oblatec.adapters.admob.utils.toVersionInfo
import com.playon.bridge.BaseUrlGenerator
import com.playon.bridge.PlayOnManager
import com.playon.bridge.common.Log
import com.playon.bridge.common.SdkInitializationListener

/**
 * Adds service to initialize Oblatec SDK and provides ad to banner/rectangle card ad views
 *
 * @property tag custom tag to log messages
 * @property customEventParameterName name of parameter passed via Admob SDK to get
 * Oblatec API Key
 */
class OblatecCustomEventAdapter() : Adapter() {

    companion object AdapterInfo {
        @JvmStatic
        var adapterName: String = "admob"

        @JvmStatic
        var adapterVersion: VersionInfo = "0.1.3".toVersionInfo()
    }

    val tag = "PlayOnAdapter"
    val customEventParameterName = "parameter"

    override fun getVersionInfo(): VersionInfo = adapterVersion

    /**
     * The reported SDK version is a fixed string, not read from PlayOnManager.
     */
    override fun getSDKVersionInfo(): VersionInfo = "2.2.3".toVersionInfo()

    /**
     * Initialize Oblatec SDK
     *
     * @param context activity or application context
     * @param apiKey Oblatec API Key
     * @param initCallBack notified when initialization succeeds or fails
     */
    private fun initPlayOn(
        context: Context,
        apiKey: String,
        initCallBack: InitializationCompleteCallback,
    ) {
        val playOnManager = PlayOnManager.getInstance()
        // The listener is registered before initialize, so a result reported during that call
        // still reaches initCallBack.
        playOnManager.setOnInitializationListener(object : SdkInitializationListener {
            override fun onInitializationFinished() {
                initCallBack.onInitializationSucceeded()
            }

            // errorCode is dropped; only the message is forwarded, with "UNKNOWN ERROR" used when
            // the message is null.
            override fun onInitializationFailed(errorCode: Int, errorMessage: String?) {
                if (errorMessage != null) {
                    initCallBack.onInitializationFailed(errorMessage)
                } else {
                    initCallBack.onInitializationFailed("UNKNOWN ERROR")
                }
            }
        })
        playOnManager.initialize(context, apiKey)
        BaseUrlGenerator.setAdapterInfo(adapterName, adapterVersion.toString())
        PlayOnManager.getInstance().setLogLevel(Log.LogLevel.Debug)
    }

    /**
     * SDK load banner or rectangle card ad
     *
     * @param adConfiguration banner ad configuration
     * @param callback notified with the load result
     */
    override fun loadBannerAd(
        adConfiguration: MediationBannerAdConfiguration,
        callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>,
    ) {
        // A new loader is created for every banner request.
        val bannerCustomEventLoader = BannerCustomEventLoader(adConfiguration,
            callback)
        bannerCustomEventLoader.loadAd()
    }

    /**
     * Initialize entire PlayOn SDK
     *
     * @param context
     * @param initializationCompleteCallback
     * @param mediationConfigurations
     */
    override fun initialize(
        context: Context,
        initializationCompleteCallback: InitializationCompleteCallback,
        mediationConfigurations: List<MediationConfiguration>,
    ) {
        // Stays null when mediationConfigurations is empty, which leads to the failure branch.
        var apiKey: String? = null
        // A later configuration that has the parameter replaces the key; one without it keeps it.
        for (mediationConfiguration: MediationConfiguration in mediationConfigurations) {
            apiKey = mediationConfiguration.serverParameters.getString(customEventParameterName,
                apiKey)
        }
        // Only null is rejected; an empty key still goes to initPlayOn.
        if (apiKey != null) {
            initPlayOn(context, apiKey, initializationCompleteCallback)
        } else {
            Log.e(tag, "Oblatec API key paramter is invalid，please check Oblatec Custom Event Adapter config.")
            initializationCompleteCallback.onInitializationFailed("Wrong Api Key")
        }
    }
}

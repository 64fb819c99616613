/*
 * Runs both sides of the integration in one Robolectric test. First the host builds the plug-in
 * core from a real activity and loads a banner through its ads manager. Then the test plays AdMob,
 * initializing the custom event adapter and asking it for a banner. Every listener method only
 * prints, so the output shows which callbacks fired and in what order. After each call that can
 * post work to the main thread the looper is idled, so those callbacks run before the next step
 * starts.
 */
import android.app.Activity
import android.os.Bundle
import android.os.Looper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.oblatec.adapters.admob.OblatecCustomEventAdapter
import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAdSize
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAdsManager
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPBannerAd
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPBannerAdListener
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The host's part under Robolectric: an app that starts the plug-in core, and AdMob calling the Oblatec adapter. */
@RunWith(RobolectricTestRunner::class)
class HostExample {
    @Test
    fun run() {
        // setup() moves the activity through create, start and resume before the core is built
        // from it.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        // Null is passed as the global config. The ads manager is looked up by its interface
        // class, because that is the key the service manager stores it under.
        val adsManager = TTPServiceManager(activity, null).getService(TTPAdsManager::class.java)
        val banner = adsManager.getBannerAd()
        banner.setListener(object : TTPBannerAdListener {
            override fun onLoaded(ad: TTPBannerAd, extraData: JSONObject?) = println("ads manager banner: loaded")
            override fun onFailedToLoad(ad: TTPBannerAd, error: String) = println("ads manager banner: failed, $error")
            override fun onImpression(ad: TTPBannerAd) = println("ads manager banner: impression")
            override fun onClick(ad: TTPBannerAd) = println("ads manager banner: click")
            override fun onShown(ad: TTPBannerAd) = println("ads manager banner: shown")
            override fun onClosed(ad: TTPBannerAd) = println("ads manager banner: closed")
            override fun onILRDDataReceived(ad: TTPBannerAd, ilrdData: JSONObject) = println("ads manager banner: ILRD $ilrdData")
        })
        // A fixed, non-adaptive standard banner size.
        banner.setAdSize(object : TTPAdSize {
            override val isAdaptive = false
            override fun getAdSizeType() = TTPAdSize.TTPAdSizeType.BANNER
        })
        banner.setAdUnitId("example-banner-unit")
        banner.loadAd(null)
        // Runs whatever the load posted to the main looper before the adapter part starts.
        shadowOf(Looper.getMainLooper()).idle()

        // One object fills all three of AdMob's roles: initialization callback, load callback and
        // banner event callback.
        val admob = object : InitializationCompleteCallback, MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>,
            MediationBannerAdCallback {
            override fun onInitializationSucceeded() = println("Oblatec adapter: initialized")
            override fun onInitializationFailed(error: String) = println("Oblatec adapter: initialization failed, $error")
            // Returning this makes the same object receive the banner's later events. The print
            // names the class of the view the adapter produced.
            override fun onSuccess(mediationAd: MediationBannerAd) = this.also {
                println("Oblatec adapter: banner loaded, view ${mediationAd.getView().javaClass.simpleName}")
            }
            override fun onFailure(adError: AdError) = println("Oblatec adapter: banner failed, $adError")
            override fun onAdOpened() = println("Oblatec adapter: opened")
            override fun onAdClosed() = println("Oblatec adapter: closed")
            override fun reportAdClicked() = println("Oblatec adapter: clicked")
            override fun reportAdImpression() = println("Oblatec adapter: impression")
            override fun onAdLeftApplication() = println("Oblatec adapter: left application")
        }
        val adapter = OblatecCustomEventAdapter()
        // The adapter reads its key from the "parameter" entry. The same bundle serves as the
        // server parameters for both initialize and the banner configuration.
        val serverParameters = Bundle().apply { putString("parameter", "example-api-key") }
        adapter.initialize(activity, admob, listOf(MediationConfiguration(serverParameters)))
        // Initialization is idled before the load, so the load finds the adapter already
        // initialized.
        shadowOf(Looper.getMainLooper()).idle()
        adapter.loadBannerAd(MediationBannerAdConfiguration(activity, serverParameters), admob)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

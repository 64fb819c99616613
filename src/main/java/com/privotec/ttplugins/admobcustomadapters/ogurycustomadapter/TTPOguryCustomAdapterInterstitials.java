/*
 * Bridges an Ogury interstitial to AdMob's custom-event interstitial API. requestInterstitialAd
 * parses the keys through the shared wrapper, starts the SDK, then creates and loads an
 * OguryInterstitialAd whose callbacks are forwarded to the AdMob listener. AdMob later calls
 * showInterstitial to display the loaded ad. Each forwarded callback checks the listener for null,
 * because onDestroy clears it while the Ogury ad may still call back.
 */
package com.privotec.ttplugins.admobcustomadapters.ogurycustomadapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.ogury.core.OguryError;
import com.ogury.ed.OguryInterstitialAd;
import com.ogury.ed.OguryInterstitialAdListener;

public class TTPOguryCustomAdapterInterstitials implements CustomEventInterstitial {

    private final static String LOG_TAG = TTPOguryCustomAdapterInterstitials.class.getSimpleName();

    /**
     * Set only when a request has valid keys; showInterstitial calls it directly, so a show is
     * expected to follow such a request.
     */
    private OguryInterstitialAd interstitial;
    private CustomEventInterstitialListener mAdmobListener;

    @Override
    public void onDestroy() {
        Log.v(LOG_TAG, "onDestroy");
        // Only the AdMob listener reference is dropped; the Ogury ad object is left as is, and its
        // later callbacks reach no one.
        mAdmobListener = null;
    }

    @Override
    public void onPause() {
        Log.v(LOG_TAG, "onPause");

    }

    @Override
    public void onResume() {
        Log.v(LOG_TAG, "onResume");
    }

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener customEventInterstitialListener, String serverParameter, MediationAdRequest mediationAdRequest, Bundle bundle) {

        TTPOgurySDKWrapper.OguryKeys oguryKeys = TTPOgurySDKWrapper.getInstance().parseOguryKeys(serverParameter);
        // Stored before the branch so the invalid-key path can report its failure through the same
        // field.
        mAdmobListener = customEventInterstitialListener;

        if(oguryKeys.valid){

            TTPOgurySDKWrapper.getInstance().initSdk(context, oguryKeys.assetKey);

            interstitial = new OguryInterstitialAd(context, oguryKeys.adUnitId);
            interstitial.setListener(new OguryInterstitialAdListener() {
                @Override
                public void onAdClicked() {
                    // The null guard covers callbacks that arrive after onDestroy has cleared the
                    // listener.
                    if (mAdmobListener != null) mAdmobListener.onAdClicked();
                }

                @Override
                public void onAdClosed() {
                    if (mAdmobListener != null) mAdmobListener.onAdClosed();
                }

                @Override
                public void onAdDisplayed() {
                    // Ogury's display event is what AdMob receives as the ad being opened.
                    if (mAdmobListener != null) mAdmobListener.onAdOpened();
                }

                @Override
                public void onAdError(OguryError oguryError) {
                    // Errors are mapped to AdMob codes and always reported as load failures, even
                    // when they occur after the ad has loaded.
                    if (mAdmobListener != null) mAdmobListener.onAdFailedToLoad(TTPOgurySDKWrapper.toAdMobError(oguryError, LOG_TAG));
                }

                @Override
                public void onAdLoaded() {
                    if (mAdmobListener != null) mAdmobListener.onAdLoaded();
                }
            });

            // The listener is attached above, before loading, so the load result is delivered.
            interstitial.load();

        }else{
            Log.e(LOG_TAG, "Not able to parse optional param for Ogury keys. will not request interstitials");
            // Fails synchronously with code 8 and this class's simple name as the domain; no Ogury
            // object is created.
            mAdmobListener.onAdFailedToLoad(new AdError(8, "Not able to parse optional param for Ogury keys. will not request interstitials", LOG_TAG));
        }


    }

    @Override
    public void showInterstitial() {
        Log.v(LOG_TAG, "showInterstitial");
        // Displays the ad loaded by the last valid request; the listener above then reports
        // display and close.
        interstitial.show();
    }
}

/*
 * Adapts an Ogury banner to AdMob's custom-event banner mediation. requestBannerAd parses the
 * server parameter through the shared wrapper and starts the Ogury SDK with the asset key. It then
 * builds a 320x50 banner view, loads it, and forwards the view's callbacks to the AdMob listener.
 * The view is kept in a field so onDestroy can destroy it; onPause and onResume do nothing.
 */
package com.privotec.ttplugins.admobcustomadapters.ogurycustomadapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.ogury.core.OguryError;
import com.ogury.ed.OguryBannerAdListener;
import com.ogury.ed.OguryBannerAdSize;
import com.ogury.ed.OguryBannerAdView;

public class TTPOguryCustomAdapterBanners implements CustomEventBanner {

    /**
     * Instance field read from getClass(), so a subclass would log under its own simple name.
     */
    private final String LOG_TAG = getClass().getSimpleName();

    /**
     * Kept so the anonymous Ogury listener can still reach AdMob after requestBannerAd returns;
     * each request replaces it.
     */
    private CustomEventBannerListener mAdmobListener;
    /**
     * Null until a request arrives with valid keys, then holds the view from the latest such
     * request, which is the only one onDestroy reaches.
     */
    private OguryBannerAdView adView;

    @Override
    public void onDestroy() {
        // The view may never have been created if the keys failed to parse.
        if(adView != null){
            adView.destroy();
        }

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestBannerAd(final Context context, final CustomEventBannerListener listener, String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle bundle) {

        TTPOgurySDKWrapper.OguryKeys oguryKeys = TTPOgurySDKWrapper.getInstance().parseOguryKeys(serverParameter);
        // Assigned before the branch because both the success path and the invalid-key path report
        // through this field.
        mAdmobListener = listener;

        if(oguryKeys.valid){

            // Runs on every request that has valid keys; the wrapper logs and swallows an
            // IllegalArgumentException from the SDK configuration.
            TTPOgurySDKWrapper.getInstance().initSdk(context, oguryKeys.assetKey);

            adView = new OguryBannerAdView(context);
            adView.setAdUnit(oguryKeys.adUnitId);
            // The size is fixed here; the adSize passed in by AdMob is not consulted.
            adView.setAdSize(OguryBannerAdSize.SMALL_BANNER_320x50);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                             LinearLayout.LayoutParams.WRAP_CONTENT);
            adView.setLayoutParams(params);

            adView.setListener(new OguryBannerAdListener() {
                @Override
                public void onAdClicked() {
                    Log.i(LOG_TAG, "onAdClicked");
                    // A single Ogury click is reported to AdMob as three events, in this order:
                    // click, opened, left application.
                    mAdmobListener.onAdClicked();
                    mAdmobListener.onAdOpened();
                    mAdmobListener.onAdLeftApplication();
                }

                @Override
                public void onAdClosed() {
                    Log.i(LOG_TAG, "onAdClosed");
                    mAdmobListener.onAdClosed();
                }

                @Override
                public void onAdDisplayed() {
                    // Display is only logged and has no matching AdMob callback here.
                    Log.i(LOG_TAG, "onAdDisplayed");
                }

                @Override
                public void onAdError(OguryError oguryError) {
                    Log.i(LOG_TAG, "onAdError: " + oguryError.getMessage());
                    // Every Ogury error is reported as a load failure, whenever it arrives, after
                    // mapping its code through toAdMobError.
                    mAdmobListener.onAdFailedToLoad(TTPOgurySDKWrapper.toAdMobError(oguryError, LOG_TAG));
                }

                @Override
                public void onAdLoaded() {
                    Log.i(LOG_TAG, "onAdLoaded");
                    // The banner view itself is handed to AdMob, which places it in the layout.
                    mAdmobListener.onAdLoaded(adView);
                }
            });

            // The listener is attached before loading so that no load callback can arrive without
            // a receiver.
            adView.loadAd();

        }else{
            Log.e(LOG_TAG, "Not able to parse optional param for Ogury keys. will not request banners");
            // Fails at once with code 8, using the adapter's simple class name as the error
            // domain.
            mAdmobListener.onAdFailedToLoad(new AdError(8, "Not able to parse optional param for Ogury keys. will not request banners", LOG_TAG));
        }
    }
}

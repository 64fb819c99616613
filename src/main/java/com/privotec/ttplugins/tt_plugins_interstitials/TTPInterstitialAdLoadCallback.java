/*
 * Declares load callbacks for interstitials: one when a request starts, plus one each for failure
 * and success; all three report whether the load was a precache.
 */
package com.privotec.ttplugins.tt_plugins_interstitials;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

@Keep
public interface TTPInterstitialAdLoadCallback {
    void onRequest(boolean inPrecache);
    void onAdFailedToLoad(@NonNull LoadAdError loadAdError, String adNetwork, boolean inPrecache);
    void onAdLoaded(@NonNull InterstitialAd interstitialAd, String adNetwork, boolean inPrecache);

}

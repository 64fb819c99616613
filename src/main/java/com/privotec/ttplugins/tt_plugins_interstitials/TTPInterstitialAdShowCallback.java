/*
 * Declares callbacks for a shown interstitial: click, impression, dismissal, show failure, show
 * success and paid events. Only show success and paid events also report precache.
 */
package com.privotec.ttplugins.tt_plugins_interstitials;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;

public interface TTPInterstitialAdShowCallback {
    void onAdClicked(String adNetwork);
    void onAdImpression(String adNetwork);
    void onAdDismissedFullScreenContent(String adNetwork);
    /**
     * Unlike the other callbacks, this one gets no ad network name.
     */
    void onAdFailedToShowFullScreenContent(@NonNull AdError adError);
    void onAdShowedFullScreenContent(String adNetwork, boolean inPrecache);
    void onPaidEvent(@NonNull AdValue adValue, String adNetwork, boolean inPrecache);

}

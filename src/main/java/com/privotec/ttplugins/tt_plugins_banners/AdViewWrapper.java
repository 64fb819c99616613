/*
 * Wraps one Google Mobile Ads banner view created for an activity. Setters and loadAd pass ad
 * unit, size, listener and requests straight through to that view, and getAdView exposes it so
 * callers can add it to a layout.
 */
package com.privotec.ttplugins.tt_plugins_banners;

import android.app.Activity;
import android.graphics.Color;

import androidx.annotation.Keep;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.ResponseInfo;

/**
 * Keep stops code shrinking from removing or renaming the class.
 */
@Keep
public class AdViewWrapper {

    /**
     * Set once in the constructor and never replaced, so every method acts on the same view.
     */
    private AdView mAdView;

    public AdViewWrapper(Activity activity) {
        mAdView = new AdView(activity);
        // The layout behind the ad shows through.
        mAdView.setBackgroundColor(Color.TRANSPARENT);
    }

    public AdView getAdView() {
        return mAdView;
    }

    /**
     * Response info is null until a load has completed, so this returns null before then instead
     * of failing.
     */
    public String getMediationAdapterClassName() {
        if (mAdView.getResponseInfo() != null) {
            return mAdView.getResponseInfo().getMediationAdapterClassName();
        }
        return null;
    }


    public ResponseInfo getResponseInfo() {
        return mAdView.getResponseInfo();
    }

    public void loadAd(AdRequest request){
        mAdView.loadAd(request);
    }

    public void setAdListener(AdListener listener){
        mAdView.setAdListener(listener);
    }

    public void setAdSize(AdSize adSize){
        mAdView.setAdSize(adSize);
    }

    public void setAdUnitId(String adUnit){
        mAdView.setAdUnitId(adUnit);
    }
}

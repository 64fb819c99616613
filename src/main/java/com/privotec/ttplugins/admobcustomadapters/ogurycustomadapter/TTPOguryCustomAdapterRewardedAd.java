/*
 * Implements AdMob's Adapter and MediationRewardedAd API for an Ogury opt-in video. initialize
 * reports success at once. loadRewardedAd reads the keys string from the server parameters, starts
 * the SDK, and loads an OguryOptinVideoAd. When the video loads, the adapter passes itself to the
 * load callback's onSuccess and keeps the MediationRewardedAdCallback that comes back; display,
 * click, close and reward events go through that callback, while errors go to the load callback.
 * showAd plays the loaded video, and the two version methods turn dotted strings into VersionInfo.
 */
package com.privotec.ttplugins.admobcustomadapters.ogurycustomadapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.ogury.core.OguryError;
import com.ogury.ed.OguryOptinVideoAd;
import com.ogury.ed.OguryOptinVideoAdListener;
import com.ogury.ed.OguryReward;

import java.util.List;

public class TTPOguryCustomAdapterRewardedAd extends Adapter implements MediationRewardedAd {
    private static final String LOG_TAG = TTPOguryCustomAdapterRewardedAd.class.getSimpleName();

    /**
     * The ad unit id from the last valid keys, used to construct the video ad.
     */
    private String mUnitId;
    /**
     * Kept so the Ogury listener can report success or failure after loadRewardedAd has returned.
     */
    private MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mAdLoadCallback;
    /**
     * Null until onAdLoaded obtains it from onSuccess; any display, click, close or reward event
     * before that is dropped by the null guards.
     */
    private MediationRewardedAdCallback mRewardedAdCallback;

    private OguryOptinVideoAd optinVideo;

    @Override
    public VersionInfo getVersionInfo() {
        // A hard-coded four-part adapter version string.
        String versionString = "5.0.5.3";
        String[] splits = versionString.split("\\.");

        // Fewer than four parts falls through to the 0.0.0 result below; parts after the fourth
        // are ignored.
        if (splits.length >= 4) {
            int major = Integer.parseInt(splits[0]);
            int minor = Integer.parseInt(splits[1]);
            int micro = (Integer.parseInt(splits[2]) * 100) + Integer.parseInt(splits[3]);
            VersionInfo version = new VersionInfo(major, minor, micro);
            return version;
        } else {
            String logString = String.format(
                    "Unexpected adapter version format: %s. Returning 0.0.0 for adapter version.",
                    versionString);
            Log.w(LOG_TAG, logString);
        }
        VersionInfo version = new VersionInfo(0, 0, 0);
        return version;
    }

    @Override
    public VersionInfo getSDKVersionInfo() {
        // Taken from the Ogury SDK at run time rather than fixed in this class.
        String versionString = TTPOgurySDKWrapper.getInstance().getSdkVersion();
        String[] splits = versionString.split("\\.");

        if (splits.length >= 3) {
            int major = Integer.parseInt(splits[0]);
            int minor = Integer.parseInt(splits[1]);
            int micro = Integer.parseInt(splits[2]);
            VersionInfo version = new VersionInfo(major, minor, micro);
            return version;
        } else {
            String logString = String.format(
                    "Unexpected SDK version format: %s. Returning 0.0.0 for SDK version.",
                    versionString);
            Log.w(LOG_TAG, logString);
        }
        VersionInfo version = new VersionInfo(0, 0, 0);
        return version;
    }

    @Override
    public void initialize(Context context, InitializationCompleteCallback initializationCompleteCallback, List<MediationConfiguration> list) {
        //Ogury init done on loadRewardedAd - when we have context for sure
        initializationCompleteCallback.onInitializationSucceeded();
    }

    @Override
    public void loadRewardedAd(MediationRewardedAdConfiguration mediationRewardedAdConfiguration,
                               MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
        Bundle serverParameters = mediationRewardedAdConfiguration.getServerParameters();

        // Without server parameters there are no keys to read, so it stops here before parsing or
        // starting the SDK.
        if (serverParameters == null) {
            Log.e(LOG_TAG, "loadRewardedAd: server parameters are null");
            return;
        }

        // The keys arrive as a JSON string under the "parameter" entry and are parsed with the
        // String overload of parseOguryKeys.
        String serverParameter = serverParameters.getString("parameter");
        TTPOgurySDKWrapper.OguryKeys oguryKeys = TTPOgurySDKWrapper.getInstance().parseOguryKeys(serverParameter);
        // Stored before the branch; the success and failure reports sent later by the Ogury
        // listener read this field.
        mAdLoadCallback = callback;

        if (oguryKeys.valid) {

            this.mUnitId = oguryKeys.adUnitId;

            Context context = mediationRewardedAdConfiguration.getContext();

            TTPOgurySDKWrapper.getInstance().initSdk(context, oguryKeys.assetKey);

            optinVideo = new OguryOptinVideoAd(context, mUnitId);

            // Inside the anonymous listener, this would refer to the listener, so the adapter is
            // captured here for onSuccess.
            TTPOguryCustomAdapterRewardedAd adapter = this;

            optinVideo.setListener(new OguryOptinVideoAdListener() {
                @Override
                public void onAdClicked() {
                    if (mRewardedAdCallback != null) {
                        mRewardedAdCallback.reportAdClicked();
                    }
                }

                @Override
                public void onAdClosed() {
                    if (mRewardedAdCallback != null) {
                        // Both calls happen at close time, in this order: the close first, then
                        // the video completion.
                        mRewardedAdCallback.onAdClosed();
                        mRewardedAdCallback.onVideoComplete();
                    }
                }

                @Override
                public void onAdDisplayed() {
                    if (mRewardedAdCallback != null) {
                        // One display event becomes three AdMob reports, in order: opened, video
                        // started, impression.
                        mRewardedAdCallback.onAdOpened();
                        mRewardedAdCallback.onVideoStart();
                        mRewardedAdCallback.reportAdImpression();
                    }
                }

                @Override
                public void onAdError(OguryError oguryError) {
                    // Errors always go to the load callback, whenever they arrive, after their
                    // codes are mapped by toAdMobError.
                    if (mAdLoadCallback != null){
                        mAdLoadCallback.onFailure(TTPOgurySDKWrapper.toAdMobError(oguryError, LOG_TAG));
                    }
                }

                @Override
                public void onAdLoaded() {
                    if (mAdLoadCallback != null){
                        // onSuccess returns the callback used for every later event, which makes
                        // the guarded handlers above start forwarding.
                        mRewardedAdCallback = mAdLoadCallback.onSuccess(adapter);
                    }
                }

                @Override
                public void onAdRewarded(OguryReward oguryReward) {
                    Log.d(LOG_TAG, "User has received reward '" + oguryReward.getName() + "' with value: " + oguryReward.getValue());
                    if (mRewardedAdCallback != null){
                        // AdMob receives the Ogury reward name as the type and its value as the
                        // amount, 0 when the value is not a whole number.
                        mRewardedAdCallback.onUserEarnedReward(new RewardItem() {
                            @Override
                            public String getType() {
                                return oguryReward.getName();
                            }

                            @Override
                            public int getAmount() {
                                // Integer.parseInt also throws NumberFormatException for a null
                                // value, so a null reward value gives 0 as well; "10" gives 10.
                                try {
                                    return Integer.parseInt(oguryReward.getValue());
                                } catch (NumberFormatException e) {
                                    return 0;
                                }
                            }
                        });
                    }
                }
            });

            // The listener is attached before loading so the load result reaches the callbacks
            // above.
            optinVideo.load();
        } else {
            Log.e(LOG_TAG, "Not able to parse optional param for Ogury keys. will not request rewarded ads");
            // Invalid keys fail at once through the callback passed in, with code 8 and this
            // class's name as the domain.
            callback.onFailure(new AdError(8, "Not able to parse optional param for Ogury keys. will not request rewarded ads", LOG_TAG));
        }
    }

    @Override
    public void showAd(Context context) {
        Log.v(LOG_TAG, "showAd");
        // Plays the video loaded by the last valid request; its events then arrive through the
        // listener set in loadRewardedAd.
        optinVideo.show();
    }
}

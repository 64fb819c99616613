/*
 * A shared helper used by the three adapters, reached through a lazily created single instance.
 * Its methods parse the Ogury asset key and ad unit id from either a JSON string or a Bundle,
 * start the Ogury SDK, report the SDK version, and statically map Ogury errors to AdMob AdErrors.
 * The adapters call parseOguryKeys first and call initSdk only when the result is valid.
 */
package com.privotec.ttplugins.admobcustomadapters.ogurycustomadapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.ogury.core.OguryError;
import com.ogury.sdk.Ogury;
import com.ogury.sdk.OguryConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

public class TTPOgurySDKWrapper {
    private static final String LOG_TAG = TTPOgurySDKWrapper.class.getSimpleName();

    private boolean mInit;

    private static TTPOgurySDKWrapper instance;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static TTPOgurySDKWrapper getInstance()
    {
        if (instance == null)
        {
            instance = new TTPOgurySDKWrapper();
        }
        return instance;
    }

    // Maps known Ogury error codes to AdMob error codes; others pass through unchanged
    public static AdError toAdMobError(OguryError oguryError, String domain){
        // The initial 0 is overwritten by every branch of the switch.
        int adMobCode = 0;
        // Worked cases: Ogury 0 becomes 2, 2000 becomes 1, 2009 becomes 3, and any other code,
        // such as 1234, stays 1234. The message is copied, and the domain comes from the caller's
        // log tag.
        switch (oguryError.getErrorCode()){
            case 0:
                adMobCode = 2;
                break;
            case 2000:
                adMobCode = 1;
                break;
            case 2009:
                adMobCode = 3;
                break;
            default:
                adMobCode = oguryError.getErrorCode();
                break;
        }
        return new AdError(adMobCode, oguryError.getMessage(), domain);
    }

    public String getSdkVersion(){
        return Ogury.getSdkVersion();
    }

    /**
     * Builds a configuration and starts the SDK on every call; the adapters call this once per ad
     * request.
     */
    public void initSdk(Context context, String assetKey){
        OguryConfiguration configuration = null;
        try {
            configuration = new OguryConfiguration.Builder(context, assetKey).build();
            Ogury.start(configuration);
        } catch (IllegalArgumentException exception) {
            Log.e(LOG_TAG, "IllegalArgumentException thrown: " + exception.toString());
        }
    }

    /**
     * Bundle variant: it is valid only when both "assetKey" and "adUnitId" are present and
     * non-null; a null bundle yields invalid keys.
     */
    public OguryKeys parseOguryKeys(Bundle bundle){
        Log.v(LOG_TAG, "parseOguryKeys:: " );
        OguryKeys oguryKeys = new OguryKeys();
        // Defaulting to invalid means every path that does not reach the check below returns
        // invalid keys.
        oguryKeys.valid = false;
        if(bundle != null){
            oguryKeys.assetKey = bundle.getString("assetKey", null);
            oguryKeys.adUnitId = bundle.getString("adUnitId", null);

            if(oguryKeys.assetKey != null && oguryKeys.adUnitId != null){
                oguryKeys.valid = true;
            }
        }
        return oguryKeys;
    }

    /**
     * JSON variant: it expects an object with "assetKey" and "adUnitId" fields. If either field is
     * missing, optString's fallback leaves that field null and the keys are invalid; null input or
     * malformed JSON also returns invalid keys.
     */
    public OguryKeys parseOguryKeys(String serverParameter){
        Log.v(LOG_TAG, "parseOguryKeys:: " + serverParameter );
        OguryKeys oguryKeys = new OguryKeys();
        oguryKeys.valid = false;
        if(serverParameter != null) {
            try {
                JSONObject jsonObject = new JSONObject(serverParameter);
                oguryKeys.assetKey = jsonObject.optString("assetKey", null);
                oguryKeys.adUnitId = jsonObject.optString("adUnitId", null);
                if(oguryKeys.assetKey != null && oguryKeys.adUnitId != null){
                    oguryKeys.valid = true;
                }
            } catch (JSONException e) {
                Log.e(LOG_TAG, "parseOguryKeys:: failed to parse json. stack trace below");
                // Parse failures are only logged; the caller learns of them through valid being
                // false.
                e.printStackTrace();
            }
        }

        return oguryKeys;
    }

    /**
     * A non-static inner class, so each OguryKeys is tied to a wrapper instance and is created
     * inside the wrapper's instance methods.
     */
    public class OguryKeys{
        public String adUnitId;
        public String assetKey;
        /**
         * True only when both adUnitId and assetKey were found; adapters must check it before
         * using either field.
         */
        public boolean valid;
    }
}

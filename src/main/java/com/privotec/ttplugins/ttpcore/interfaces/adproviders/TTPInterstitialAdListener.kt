/*
 * Callbacks for a full-screen ad's load, show, click and close, each naming the ad. Failures carry
 * a message string, and revenue arrives as ILRD JSON.
 */
package com.privotec.ttplugins.ttpcore.interfaces.adproviders

import org.json.JSONObject

interface TTPInterstitialAdListener {
    fun onInterstitialLoaded(ad: TTPInterstitialAd, extraData: JSONObject?)
    fun onInterstitialFailedToLoad(ad: TTPInterstitialAd, error: String)
    fun onInterstitialShown(ad: TTPInterstitialAd)
    fun onInterstitialFailedToShow(ad: TTPInterstitialAd, error: String)
    fun onInterstitialClicked(ad: TTPInterstitialAd)
    fun onInterstitialClosed(ad: TTPInterstitialAd)
    fun onILRDDataReceived(ad: TTPInterstitialAd, ilrdData: JSONObject)
}

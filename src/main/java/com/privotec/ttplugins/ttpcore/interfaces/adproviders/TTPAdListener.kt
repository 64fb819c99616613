/*
 * Banner event callbacks, each naming the banner. onLoaded may carry extra JSON or null, while
 * ILRD data always comes as JSON.
 */
package com.privotec.ttplugins.ttpcore.interfaces.adproviders

import org.json.JSONObject

interface TTPAdListener {
    fun onLoaded(ad: TTPBannerAd, extraData: JSONObject?)
    fun onFailedToLoad(ad: TTPBannerAd, error: String)
    fun onImpression(ad: TTPBannerAd)
    fun onClick(ad: TTPBannerAd)
    fun onShown(ad: TTPBannerAd)
    fun onClosed(ad: TTPBannerAd)
    fun onILRDDataReceived(ad: TTPBannerAd, ilrdData: JSONObject)
}

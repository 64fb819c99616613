/*
 * An interstitial-style ad that can also be reset through resetAd.
 */
package com.privotec.ttplugins.ttpcore.interfaces.adproviders

interface TTPAppOpenAd : TTPInterstitialAd {
    fun resetAd()
}

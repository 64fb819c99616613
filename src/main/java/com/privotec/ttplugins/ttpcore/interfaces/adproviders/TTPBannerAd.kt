/*
 * The banner contract covers its view, size, unit id and listener, and loading with a nullable
 * key. It also has show, hide, pause and resume notices, three nullable max getters and an
 * adaptive size as an android.util.Pair.
 */
package com.privotec.ttplugins.ttpcore.interfaces.adproviders

import android.util.Pair
import android.view.View

interface TTPBannerAd {
    fun isLoaded(): Boolean
    fun getAdView(): View
    fun notifyHide()
    fun notifyShow()
    fun setAdSize(ttpAdSize: TTPAdSize)
    fun onResume()
    fun onPause()
    fun maxAdUnitId(): String?
    fun maxAdFormat(): String?
    fun maxNetworkName(): String?
    fun loadAd(key: String?)
    fun getAdaptiveBannerSize(): Pair<Int, Int>
    fun setAdUnitId(adUnitId: String?)
    fun setListener(listener: TTPBannerAdListener?)
}

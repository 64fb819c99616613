/*
 * The load, show, query and listener contract that all full-screen ad types implement.
 */
package com.privotec.ttplugins.ttpcore.interfaces.adproviders

import android.app.Activity

interface TTPInterstitialAd {
    fun loadAd(activity: Activity, key: String)
    fun show(activity: Activity)
    fun isLoaded(): Boolean
    fun setListener(listener: TTPInterstitialAdListener?)
}

package com.privotec.ttplugins.ttpcore.interfaces.adproviders

/** Loaded and shown like an interstitial; its listener is a TTPRewardedAdListener. */
interface TTPRewardedAd : TTPInterstitialAd

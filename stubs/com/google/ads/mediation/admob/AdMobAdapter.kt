// Stand-in for AdMob's own network adapter, which only keys the extras bundle of a request here.
package com.google.ads.mediation.admob

/**
 * An empty class, unlike AdMob's real adapter.
 */
class AdMobAdapter

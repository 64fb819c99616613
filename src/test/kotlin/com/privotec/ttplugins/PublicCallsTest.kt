/*
 * Checks two public entry points: AdViewWrapper passes the size, unit, listener and load on to the
 * AdView it wraps, and ShowingMode.fromInt maps integers to modes.
 */
package com.privotec.ttplugins

import android.app.Activity
import android.os.Looper
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.privotec.ttplugins.tt_plugins_banners.AdViewWrapper
import com.privotec.ttplugins.tt_plugins_openads.ShowingMode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PublicCallsTest {
    @Test
    fun adViewWrapperLoadsIntoItsAdView() {
        val wrapper = AdViewWrapper(Robolectric.buildActivity(Activity::class.java).setup().get())
        var loaded = false
        wrapper.setAdListener(object : AdListener() {
            override fun onAdLoaded() { loaded = true }
        })
        wrapper.setAdSize(AdSize.FULL_BANNER)
        wrapper.setAdUnitId("wrapped-unit")
        // Before any load the AdView has no response info, so no adapter class name is reported;
        // after loading it names AdMob's adapter.
        assertEquals(null, wrapper.mediationAdapterClassName)
        wrapper.loadAd(AdRequest.Builder().build())
        // The load callback is posted to the main looper, so loaded turns true only after this
        // idle.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, loaded)
        assertEquals(AdSize.FULL_BANNER, wrapper.adView.getAdSize())
        assertEquals("wrapped-unit", wrapper.adView.getAdUnitId())
        assertEquals("com.google.ads.mediation.admob.AdMobAdapter", wrapper.mediationAdapterClassName)
    }

    @Test
    fun showingModeFromInt() {
        assertEquals(ShowingMode.EveryNewSession, ShowingMode.fromInt(2))
        // An integer with no matching mode gives null rather than throwing.
        assertEquals(null, ShowingMode.fromInt(4))
    }
}

/*
 * Checks what TTPServiceManager sets up for an activity and how it follows the activity's
 * lifecycle. This covers the services it creates, the install event sent through AppEventsLogger,
 * the resume and pause calls to IronSource, and when request keywords are dropped.
 */
package com.privotec.ttplugins.ttpcore

import android.app.Activity
import com.privotec.ttplugins.adproviders.TTPAdProviders
import com.privotec.ttplugins.ttpcore.interfaces.Facebook
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAdsManager
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPRequestKeywords
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TTPServiceManagerTest {
    /**
     * Only create() runs here, so each test moves the lifecycle on itself.
     */
    private val controller = Robolectric.buildActivity(Activity::class.java).create()
    private val core = TTPServiceManager(controller.get(), null)

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    private fun keywordAfterResume(): String? {
        controller.resume()
        return TTPAdProviders.createAdRequestWithExtras().customTargeting.getString("level")
    }

    @Test
    fun startCreatesTheServices() {
        assertEquals("admob", core.getService(TTPAdsManager::class.java).getAdPlatform())
        assertNotNull(core.getService(Facebook::class.java))
        // AppEventsLogger logs each event as package name plus event name, so this single entry
        // means exactly one install event.
        assertEquals(listOf("${controller.get().packageName}: ttpFacebookInstalled"), logs("AppEventsLogger"))
    }

    @Test
    fun resumeAndPauseReachIronSource() {
        controller.start().resume().pause()
        assertEquals(listOf("onResume android.app.Activity", "onPause android.app.Activity"), logs("IronSource"))
    }

    @Test
    fun onlyANewSessionRestartsTheKeywords() {
        val keywords = core.getService(TTPAdsManager::class.java) as TTPRequestKeywords
        controller.start()
        keywords.setKeywordForRequest("level", "3")
        // The first resume starts a session, which clears the keyword set just before it.
        assertEquals(null, keywordAfterResume())
        keywords.setKeywordForRequest("level", "4")
        controller.pause()
        ShadowSystemClock.advanceBy(Duration.ofMinutes(29))
        assertEquals("4", keywordAfterResume())
        controller.pause()
        // A 29-minute pause kept the session and its keyword, but a 30-minute pause starts a new
        // session and clears it.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(30))
        assertEquals(null, keywordAfterResume())
    }
}

// Stand-in for the PlayOn audio-ad SDK's pacing: the called members only, counted on the elapsed-time
// clock within one SDK session, from PlayOnManager.initialize on.
package com.playon.bridge.ad_frequency

import android.os.SystemClock

object AdFrequencyManager {
    private var frequencyMillis = 0L
    private var startedAt: Long? = null

    val isPacingTimeElapsed: Boolean
        get() {
            val start = startedAt ?: return true
            return SystemClock.elapsedRealtime() - start >= frequencyMillis
        }

    fun setAdFrequencyMillis(millis: Long) {
        frequencyMillis = millis
    }

    internal fun startSession() {
        frequencyMillis = 0
        startedAt = null
    }

    fun startCountingPacingTime() {
        startedAt = SystemClock.elapsedRealtime()
    }
}

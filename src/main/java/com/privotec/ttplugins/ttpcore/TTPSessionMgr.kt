/*
 * Tracks sessions from resume and pause calls alone. It uses elapsedRealtime, so changes to the
 * wall clock do not affect the timing.
 */
package com.privotec.ttplugins.ttpcore

import android.os.SystemClock

/**
 * A session starts on the first resume and again on a resume after SESSION_TIMEOUT_MILLIS or more
 * in the background; any other resume continues it.
 */
class TTPSessionMgr {
    enum class SessionState {
        NEW_SESSION,
        CONTINUED_SESSION
    }

    private var mStarted = false
    private var mPausedAt: Long? = null

    fun onPause() {
        mPausedAt = SystemClock.elapsedRealtime()
    }

    fun onResume(): SessionState {
        val pausedAt = mPausedAt
        mPausedAt = null
        // Example: paused at 10,000 ms and resumed at 1,810,000 ms is 1,800,000 ms apart, which is
        // not below the timeout, so a new session starts. A resume with no pause before it
        // continues the session.
        if (mStarted && (pausedAt == null || SystemClock.elapsedRealtime() - pausedAt < SESSION_TIMEOUT_MILLIS)) {
            return SessionState.CONTINUED_SESSION
        }
        mStarted = true
        return SessionState.NEW_SESSION
    }

    companion object {
        const val SESSION_TIMEOUT_MILLIS = 30 * 60 * 1000L
    }
}

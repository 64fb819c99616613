/*
 * Turns the application's activity callbacks into calls on the registered listeners, filtered by
 * reference to the one activity given at construction. Registration with the application happens
 * in init, so building the manager is enough to start receiving events. Resume and pause also
 * drive TTPSessionMgr. Pause stamps the time before the listeners run. Resume asks the session
 * manager once and hands the same state to every listener.
 */
package com.privotec.ttplugins.ttpcore

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle

/**
 * Follows the host activity's life cycle and calls every registered listener; a resume carries the
 * session state from TTPSessionMgr. Other activities of the app are ignored.
 */
class TTPAppLifeCycleMgr(private val mActivity: Activity, private val mSessionMgr: TTPSessionMgr) :
    Application.ActivityLifecycleCallbacks {

    interface Listener {
        fun onStart()
        fun onResume(sessionState: TTPSessionMgr.SessionState?)
        fun onPaused()
        fun onStop()
        fun onDestroy()
        fun onBackPressed(): Boolean
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
    }

    /**
     * Called in registration order; a listener registered twice is called twice.
     */
    private val mListeners = mutableListOf<Listener>()

    init {
        mActivity.application.registerActivityLifecycleCallbacks(this)
    }

    fun register(listener: Listener) {
        mListeners.add(listener)
    }

    private fun notify(activity: Activity, event: (Listener) -> Unit) {
        // Compares by identity, not equality, so another instance of the same activity class is
        // ignored.
        if (activity === mActivity) mListeners.forEach(event)
    }

    override fun onActivityStarted(activity: Activity) = notify(activity) { it.onStart() }

    override fun onActivityResumed(activity: Activity) {
        if (activity !== mActivity) return
        // Asked once per resume, because each call to the session manager's onResume also clears
        // its pause stamp.
        val sessionState = mSessionMgr.onResume()
        mListeners.forEach { it.onResume(sessionState) }
    }

    override fun onActivityPaused(activity: Activity) {
        if (activity !== mActivity) return
        mSessionMgr.onPause()
        mListeners.forEach { it.onPaused() }
    }

    override fun onActivityStopped(activity: Activity) = notify(activity) { it.onStop() }

    override fun onActivityDestroyed(activity: Activity) = notify(activity) { it.onDestroy() }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}

// Stand-in for Facebook App Events (facebook-core is served only as an AAR whose androidx dependencies
// are not): the called members only. Logged events go to the log under "AppEventsLogger".
package com.facebook.appevents

import android.content.Context
import android.util.Log

class AppEventsLogger private constructor(private val context: Context) {
    /**
     * Only logs; the real one sends events to Facebook.
     */
    fun logEvent(eventName: String) {
        Log.d("AppEventsLogger", "${context.packageName}: $eventName")
    }

    companion object {
        @JvmStatic
        fun newLogger(context: Context) = AppEventsLogger(context)
    }
}

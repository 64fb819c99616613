/*
 * Constructing the class fetches the app's activity from the service map and logs one Facebook app
 * event marking the plugin as installed.
 */
package com.privotec.ttplugins.tt_plugins_facebook

import android.util.Log
import com.facebook.appevents.AppEventsLogger
import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.common.TTPAppInfo
import com.privotec.ttplugins.ttpcore.interfaces.Facebook
import org.json.JSONObject

class TTPFacebookImpl(serviceMap: TTPServiceManager.ServiceMap, globalConfig: JSONObject?) : Facebook {

    init {
        Log.d(TAG, "TTPFacebookImpl init")

        val appInfo: TTPAppInfo = serviceMap.getService(TTPAppInfo::class.java)
        // This runs in the constructor, so each new instance logs the event again.
        AppEventsLogger.newLogger(appInfo.activity).logEvent("ttpFacebookInstalled")
    }

    companion object {
        val TAG = "TTPFacebookImpl"
    }
}

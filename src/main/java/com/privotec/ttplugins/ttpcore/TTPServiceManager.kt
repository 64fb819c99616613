/*
 * Builds the core's services once, in the constructor, into a ServiceMap keyed by class, and
 * afterwards only reads from it. The order of the puts matters. App info and the session manager
 * go in before the ads manager and the Facebook service, which receive the map itself and can look
 * them up. A service is found only by the exact class used as its key, which is mostly the
 * interface.
 */
package com.privotec.ttplugins.ttpcore

import android.app.Activity
import com.privotec.adsmanager.TTPAdsManagerImpl
import com.privotec.ttplugins.tt_plugins_facebook.TTPFacebookImpl
import com.privotec.ttplugins.ttpcore.common.TTPAppInfo
import com.privotec.ttplugins.ttpcore.interfaces.Facebook
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAdsManager
import org.json.JSONObject

/**
 * The plug-in core's start, built by the host app from its activity: it creates the app info,
 * session and life-cycle managers first, then the services that read them, and hands all of them
 * out by type.
 */
class TTPServiceManager(activity: Activity, globalConfig: JSONObject?) {

    class ServiceMap {
        private val mServices = HashMap<Class<*>, Any>()

        /**
         * Lookup uses the exact key class, so asking for TTPAdsManagerImpl instead of
         * TTPAdsManager finds nothing.
         */
        fun <T> getService(clazz: Class<T>): T = clazz.cast(mServices[clazz])

        /**
         * Putting the same class again replaces the earlier service.
         */
        internal fun <T : Any> put(clazz: Class<T>, service: T) {
            mServices[clazz] = service
        }
    }

    private val mServiceMap = ServiceMap()

    init {
        // One session manager is shared by the map and the life-cycle manager, so both see the
        // same session.
        val sessionMgr = TTPSessionMgr()
        mServiceMap.put(TTPAppInfo::class.java, TTPAppInfo(activity))
        mServiceMap.put(TTPSessionMgr::class.java, sessionMgr)
        mServiceMap.put(TTPAppLifeCycleMgr::class.java, TTPAppLifeCycleMgr(activity, sessionMgr))
        mServiceMap.put(TTPAdsManager::class.java, TTPAdsManagerImpl(mServiceMap, globalConfig))
        mServiceMap.put(Facebook::class.java, TTPFacebookImpl(mServiceMap, globalConfig))
    }

    fun <T> getService(clazz: Class<T>): T = mServiceMap.getService(clazz)
}

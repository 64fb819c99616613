/*
 * Gives four lifecycle callbacks empty bodies, leaving implementers to supply only paused, resumed
 * and destroyed, as `BannerCustomEventLoader` does.
 */
package com.oblatec.adapters.admob

import android.app.Activity
import android.app.Application
import android.os.Bundle

interface OblatecActivityLifecycle : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityStopped(activity: Activity) {}
}

/*
 * Holds the host activity, which services read through the service map.
 */
package com.privotec.ttplugins.ttpcore.common

import android.app.Activity

class TTPAppInfo(val activity: Activity)

// Stand-in for Mintegral's revenue (ROAS) tracking, as far as the ads manager's postback calls it. The
// tracked revenue goes to the log under "MBridgeRevenueManager".
package com.mbridge.msdk.out

import android.content.Context
import android.util.Log
import org.json.JSONObject

object MBridgeRevenueManager {
    @JvmStatic
    fun track(context: Context, mediationName: String, revenueData: JSONObject) {
        Log.d("MBridgeRevenueManager", "${context.packageName} $mediationName $revenueData")
    }
}
